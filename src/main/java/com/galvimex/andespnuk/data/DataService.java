/*
 * Runs background requests: handleIntent reads a worker-type integer from the intent, turns it
 * into a WORKER_TYPE constant, builds the matching worker and passes it to one of the inherited
 * WorkerService send methods. Fetches of scores, tables, timings, the stream, the right menu and
 * the Wc match data go through sendSuccessWithCache. Alert settings, saves, page tracking, the
 * database reads, the left menu and notification details go through sendSuccess. Some workers are
 * built by a constructor that takes only the service, others by a static start method that also
 * gets the intent's extras. Exceptions thrown inside the switch are logged and reported through
 * sendDataFailure or sendFailure instead of leaving the method.
 */
package com.galvimex.andespnuk.data;

import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andespnuk.data.workers.AlertRegisterDeviceWorker;
import com.galvimex.andespnuk.data.workers.AlertRegisterNotificationsWorker;
import com.galvimex.andespnuk.data.workers.AlertToggleWorker;
import com.galvimex.andespnuk.data.workers.DeleteMenuFavItemWorker;
import com.galvimex.andespnuk.data.workers.GetAlertsConfWorker;
import com.galvimex.andespnuk.data.workers.GetAlertsFormulaConfWorker;
import com.galvimex.andespnuk.data.workers.GetAlertsGolfConfWorker;
import com.galvimex.andespnuk.data.workers.GetAlertsSoccerConfWorker;
import com.galvimex.andespnuk.data.workers.GetAlertsUserPreferencesWorker;
import com.galvimex.andespnuk.data.workers.GetCricketScoresWorker;
import com.galvimex.andespnuk.data.workers.GetFormulaDriverTablesWorker;
import com.galvimex.andespnuk.data.workers.GetFormulaTeamTablesWorker;
import com.galvimex.andespnuk.data.workers.GetFormulaTimingsWorker;
import com.galvimex.andespnuk.data.workers.GetGolfScoresWorker;
import com.galvimex.andespnuk.data.workers.GetGolfTablesWorker;
import com.galvimex.andespnuk.data.workers.GetLeaguesDBWorker;
import com.galvimex.andespnuk.data.workers.GetLeftMenuWorker;
import com.galvimex.andespnuk.data.workers.GetMatchCompetitorWcWorker;
import com.galvimex.andespnuk.data.workers.GetMatchDetailWcWorker;
import com.galvimex.andespnuk.data.workers.GetRightMenuDBWorker;
import com.galvimex.andespnuk.data.workers.GetRightMenuWorker;
import com.galvimex.andespnuk.data.workers.GetRugbyScoresWorker;
import com.galvimex.andespnuk.data.workers.GetSoccerScoresWcWorker;
import com.galvimex.andespnuk.data.workers.GetSoccerScoresWorker;
import com.galvimex.andespnuk.data.workers.GetSoccerTablesWorker;
import com.galvimex.andespnuk.data.workers.GetStreamWorker;
import com.galvimex.andespnuk.data.workers.GetTennisMenScoresWorker;
import com.galvimex.andespnuk.data.workers.GetTennisMenTablesWorker;
import com.galvimex.andespnuk.data.workers.GetTennisWomenScoresWorker;
import com.galvimex.andespnuk.data.workers.GetTennisWomenTablesWorker;
import com.galvimex.andespnuk.data.workers.SaveFiltersWorker;
import com.galvimex.andespnuk.data.workers.SaveMenuFavItemWorker;
import com.galvimex.andespnuk.data.workers.SaveMenuFavWorker;
import com.galvimex.andespnuk.data.workers.TrackPageWorker;
import com.galvimex.andpush.workers.GetNotificationDetailGSM;

public class DataService extends WorkerService {

    /**
     * Tag for each Log.e call in handleIntent, taken from the class's simple name so it follows
     * the class if it is renamed.
     */
    private static final String LOG_TAG = DataService.class.getSimpleName();

    /**
     * handleIntent maps the integer in the workerType extra to a constant by its ordinal through
     * values(), so inserting, removing or reordering constants changes which worker an integer
     * selects; for example, ordinal 0 is GET_STREAM and ordinal 34 is GET_NOTIFICATION_DETAILS.
     */
    public enum WORKER_TYPE {
        GET_STREAM,
        GET_RIGHT_MENU,
        GET_RIGHT_MENU_DB,
        GET_LEAGUES_SPORT_DB,
        GET_LEFT_MENU,
        GET_SOCCER_TABLE,
        GET_SOCCER_SCORES,
        GET_SOCCER_SCORES_WC,
        GET_SOCCER_MATCH_COMPETITORS_WC,
        GET_SOCCER_MATCH_DETAILS_WC,
        GET_FORMULA_TEAM_TABLES,
        GET_FORMULA_DRIVER_TABLES,
        GET_FORMULA_TIMINGS,
        GET_TENNIS_MEN_TABLES,
        GET_TENNIS_WOMEN_TABLES,
        GET_TENNIS_MEN_SCORES,
        GET_TENNIS_WOMEN_SCORES,
        GET_RUGBY_SCORES,
        GET_GOLF_TABLES,
        GET_GOLF_SCORES,
        GET_CRICKET_SCORES,
        GET_SOCCER_ALERTS_CONF,
        GET_TENNIS_ALERTS_CONF,
        GET_FORMULA_ALERTS_CONF,
        GET_GOLF_ALERTS_CONF,
        GET_ALERTS_USER_PREFERENCES,
        ALERTS_REGISTER_NOTIFICATIONS,
        ALERTS_TOGGLE_NOTIFICATIONS,
        ALERTS_REGISTER_DEVICE,
        SAVE_MENU_FAV,
        SAVE_MENU_FAV_ITEM,
        SAVE_FILTERS,
        TRACK_PAGE,
        DELETE_MENU_FAV_ITEM,
        GET_NOTIFICATION_DETAILS
    }

    /**
     * Handles one queued intent by reading the worker type, running the matching worker through
     * the chosen send method, and turning any exception from that step into a failure reply.
     */
    @Override
    protected void handleIntent(Intent intent, boolean isNetworkAvailable) {
        // The extra key is datadroid's worker-type key; if the extra is absent, getIntExtra
        // returns the default -1.
        int workerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
        // The integer is used directly as an index into values(), and this line runs before the
        // try, so an index outside 0 to 34 (such as -1) throws ArrayIndexOutOfBoundsException out
        // of handleIntent rather than producing a failure reply.
        WORKER_TYPE type = DataService.WORKER_TYPE.values()[workerType];
        try {
            // Each of the 35 WORKER_TYPE constants has a case here, so the default branch is
            // reached only if a constant is added without one.
            switch (type) {
                case GET_STREAM:
                    // Constructor-built fetch workers receive only the service and are sent with
                    // the cache-aware variant.
                    sendSuccessWithCache(intent, new GetStreamWorker(this));
                    break;
                case GET_NOTIFICATION_DETAILS:
                    // This worker comes from the andpush package rather than the app's own workers
                    // package, and it is sent without the cache variant.
                    sendSuccess(intent, new GetNotificationDetailGSM(this));
                    break;
                case SAVE_MENU_FAV_ITEM:
                    // Workers created through start receive the intent's extras along with the
                    // service, unlike the constructor-built workers, which get only the service.
                    sendSuccess(intent, SaveMenuFavItemWorker.start(this, intent.getExtras()));
                    break;
                case DELETE_MENU_FAV_ITEM:
                    sendSuccess(intent, DeleteMenuFavItemWorker.start(this, intent.getExtras()));
                    break;
                case GET_FORMULA_TEAM_TABLES:
                    sendSuccessWithCache(intent, new GetFormulaTeamTablesWorker(this));
                    break;
                case GET_SOCCER_ALERTS_CONF:
                    sendSuccess(intent, new GetAlertsSoccerConfWorker(this));
                    break;
                case GET_TENNIS_ALERTS_CONF:
                    // Tennis alert configuration uses GetAlertsConfWorker, while the soccer,
                    // formula and golf cases each use a class named for their sport.
                    sendSuccess(intent, new GetAlertsConfWorker(this));
                    break;
                case GET_FORMULA_ALERTS_CONF:
                    sendSuccess(intent, new GetAlertsFormulaConfWorker(this));
                    break;
                case GET_RUGBY_SCORES:
                    sendSuccessWithCache(intent, new GetRugbyScoresWorker(this));
                    break;
                case GET_GOLF_ALERTS_CONF:
                    sendSuccess(intent, new GetAlertsGolfConfWorker(this));
                    break;
                case GET_ALERTS_USER_PREFERENCES:
                    sendSuccess(intent, new GetAlertsUserPreferencesWorker(this));
                    break;
                case GET_FORMULA_TIMINGS:
                    sendSuccessWithCache(intent, new GetFormulaTimingsWorker(this));
                    break;
                case GET_FORMULA_DRIVER_TABLES:
                    sendSuccessWithCache(intent, new GetFormulaDriverTablesWorker(this));
                    break;
                case GET_TENNIS_MEN_TABLES:
                    sendSuccessWithCache(intent, new GetTennisMenTablesWorker(this));
                    break;
                case GET_CRICKET_SCORES:
                    sendSuccessWithCache(intent, new GetCricketScoresWorker(this));
                    break;
                case GET_TENNIS_WOMEN_TABLES:
                    sendSuccessWithCache(intent, new GetTennisWomenTablesWorker(this));
                    break;
                case GET_TENNIS_MEN_SCORES:
                    sendSuccessWithCache(intent, new GetTennisMenScoresWorker(this));
                    break;
                case GET_TENNIS_WOMEN_SCORES:
                    sendSuccessWithCache(intent, new GetTennisWomenScoresWorker(this));
                    break;
                case GET_GOLF_SCORES:
                    sendSuccessWithCache(intent, new GetGolfScoresWorker(this));
                    break;
                case GET_GOLF_TABLES:
                    sendSuccessWithCache(intent, new GetGolfTablesWorker(this));
                    break;
                case ALERTS_REGISTER_DEVICE:
                    sendSuccess(intent, new AlertRegisterDeviceWorker(this));
                    break;
                case ALERTS_REGISTER_NOTIFICATIONS:
                    sendSuccess(intent, new AlertRegisterNotificationsWorker(this));
                    break;
                case ALERTS_TOGGLE_NOTIFICATIONS:
                    sendSuccess(intent, new AlertToggleWorker(this));
                    break;
                case SAVE_FILTERS:
                    sendSuccess(intent, SaveFiltersWorker.start(this, intent.getExtras()));
                    break;
                case SAVE_MENU_FAV:
                    sendSuccess(intent, SaveMenuFavWorker.start(this, intent.getExtras()));
                    break;
                case TRACK_PAGE:
                    sendSuccess(intent, TrackPageWorker.start(this, intent.getExtras()));
                    break;
                case GET_RIGHT_MENU:
                    sendSuccessWithCache(intent, new GetRightMenuWorker(this));
                    break;
                case GET_SOCCER_TABLE:
                    sendSuccessWithCache(intent, new GetSoccerTablesWorker(this));
                    break;
                case GET_SOCCER_SCORES:
                    sendSuccessWithCache(intent, new GetSoccerScoresWorker(this));
                    break;
                case GET_SOCCER_SCORES_WC:
                    sendSuccessWithCache(intent, new GetSoccerScoresWcWorker(this));
                    break;
                case GET_RIGHT_MENU_DB:
                    // The database-backed right menu goes through start and sendSuccess, while
                    // GET_RIGHT_MENU uses a constructor-built worker and the cached path.
                    sendSuccess(intent, GetRightMenuDBWorker.start(this, intent.getExtras()));
                    break;
                case GET_LEAGUES_SPORT_DB:
                    sendSuccess(intent, GetLeaguesDBWorker.start(this, intent.getExtras()));
                    break;
                case GET_LEFT_MENU:
                    // The left menu is sent without the cache variant, unlike the right menu
                    // fetched by GET_RIGHT_MENU.
                    sendSuccess(intent, GetLeftMenuWorker.start(this, intent.getExtras()));
                    break;
                case GET_SOCCER_MATCH_COMPETITORS_WC:
                    // Both Wc match cases use the cached path, like GET_SOCCER_SCORES_WC.
                    sendSuccessWithCache(intent, new GetMatchCompetitorWcWorker(this));
                    break;
                case GET_SOCCER_MATCH_DETAILS_WC:
                    sendSuccessWithCache(intent, new GetMatchDetailWcWorker(this));
                    break;
                default:
                    // Logs under LOG_TAG first and then replies with sendFailure, the same call
                    // used for checked exceptions below.
                    Log.e(LOG_TAG, "This worker type is not implemented");
                    sendFailure(intent, null);
                    break;
            }
        } catch (RuntimeException e) {
            // RuntimeExceptions are reported through sendDataFailure, which keeps them apart from
            // other exceptions; this catch must come before the Exception catch, because Java
            // rejects a catch clause that an earlier, broader catch already covers.
            Log.e(LOG_TAG, "RuntimeException", e);
            sendDataFailure(intent, null);
        } catch (Exception e) {
            // Checked exceptions from building a worker or sending its result end up here and are
            // reported through sendFailure.
            Log.e(LOG_TAG, "Error", e);
            sendFailure(intent, null);
        }
    }
}
