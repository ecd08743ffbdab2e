/*
 * Resolves font choices to Typeface objects. FontType ties each choice to an asset file name, and
 * LoadFont builds a Typeface from assets. getFont hands back instances held as fields on
 * NetcoApplication. getFontFromAttrType maps integer codes 0 to 2 onto FontType and then calls
 * getFont.
 */
package com.galvimex.andespnuk.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.galvimex.andespnuk.NetcoApplication;

/**
 * Custom Typeface helper.
 */
public class FontHelper {

    private static final String ARIAL_BOLD_FILE = "arial_bold.ttf";
    private static final String ARIAL_FILE = "arial.ttf";
    private static final String HELVETICA_NEUE_BDCNO_FILE = "HelveticaNeueLTStd-BdCnO.otf";

    public static enum FontType {
        HELVETICA_NEUE_BDCNO(HELVETICA_NEUE_BDCNO_FILE), ARIAL(ARIAL_FILE), ARIAL_BOLD(ARIAL_BOLD_FILE);

        private String mFile;

        private FontType(String file) {
            this.mFile = file;
        }

        public String getFileName() {
            return mFile;
        }
    }

    /**
     * Returns null when there is no AssetManager; otherwise the font file is read from the app's
     * assets on every call.
     */
    public static Typeface LoadFont(AssetManager mgr, FontType ftype) {
        if (mgr == null)
            return null;

        return Typeface.createFromAsset(mgr, ftype.getFileName());
    }

    public static Typeface getFont(Context context, FontType ftype) {
        // The cast requires the application object to be a NetcoApplication; any other type throws
        // ClassCastException.
        NetcoApplication app = (NetcoApplication) context.getApplicationContext();
        if (app != null) {
            switch (ftype) {
                case HELVETICA_NEUE_BDCNO:
                    return app.helveticaNeueBdcno;
                case ARIAL:
                    return app.arial;
                case ARIAL_BOLD:
                    return app.arialBold;
            }
        }
        return null;
    }

    public static Typeface getFontFromAttrType(Context context, int fontType) {
        FontType ftype = null;
        // A negative code or one above 2 leaves ftype null, so the method returns null.
        if (fontType >= 0) {
            switch (fontType) {
                case 0:
                    ftype = FontType.HELVETICA_NEUE_BDCNO;
                    break;

                case 1:
                    ftype = FontType.ARIAL;
                    break;

                case 2:
                    ftype = FontType.ARIAL_BOLD;
                    break;
            }
        }
        return ftype == null ? null : getFont(context, ftype);
    }
}
