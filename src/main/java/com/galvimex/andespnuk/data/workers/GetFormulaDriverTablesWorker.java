/*
 * Fetches the current driver standings as XML and builds one FormulaTablesItem per child of the
 * first driverStandings node, in document order. The list is written into the caller's params
 * bundle under "result", and that same bundle is returned. The method returns null when the root
 * or the standings node is missing.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andespnuk.abstracts.BaseXmlObjectWorker;
import com.galvimex.andespnuk.bo.FormulaTablesItem;
import com.galvimex.andespnuk.xml.XmlNode;

import java.util.ArrayList;

public class GetFormulaDriverTablesWorker extends BaseXmlObjectWorker {

    private static final String URL = "http://mobile.espni.go.com/ESPNF1Server/espnf1/standings/current/driver";

    public GetFormulaDriverTablesWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        return URL;
    }

    private static final String INDEX = "driverStandings";

    @Override
    public Bundle parseXml(XmlNode root, Bundle params) {
        if (root == null) return null;
        XmlNode node = root.getFirst(INDEX);
        if (node == null) return null;
        ArrayList<FormulaTablesItem> items = new ArrayList<FormulaTablesItem>();
        for (XmlNode child : node.children) {
            FormulaTablesItem item = new FormulaTablesItem(mContext, child);
            items.add(item);
        }
        // The result goes into the incoming params bundle rather than a new one, so any other keys
        // the caller put there come back with it.
        params.putParcelableArrayList("result", items);
        return params;
    }

}
