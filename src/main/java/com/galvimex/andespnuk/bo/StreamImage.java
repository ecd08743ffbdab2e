/*
 * Describes one feed image, built from JSON or from a Parcel. From the single "url" value it
 * derives two variants by swapping the filename suffix: image_url points at the .3.jpg form and
 * image_url_phone at the .2.jpg form. is_hd comes from the "alt" key, and Stream uses it to choose
 * images for tablets or phones.
 */
package com.galvimex.andespnuk.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class StreamImage implements Parcelable {

    private static final String HEIGHT = "height";
    private static final String WIDTH = "width";
    private static final String CAPTION = "caption";
    private static final String URL = "url";
    private static final String HD = "hd";
    private static final String ALT = "alt";

    /**
     * Filename suffixes that the two URL rewriters look for and substitute.
     */
    public static final String JPG_SIZE = ".1.jpg";
    public static final String JPG_SIZE_2 = ".2.jpg";
    public static final String JPG_EXT = ".3.jpg";
    public static final String ICON_JPG = ".icon.jpg";
    public static final String X155 = "275x155";
    public static final String X360 = "640x360";

    public final int image_height;
    public final int image_width;
    public final String image_caption;
    public final String image_url;
    public final String image_url_phone;
    public final boolean is_hd;

    public StreamImage(final JSONObject obj, boolean isTablet) {
        this.image_height = DataUtil.manageInt(obj, HEIGHT);
        this.image_width = DataUtil.manageInt(obj, WIDTH);
        this.image_caption = DataUtil.manageString(obj, CAPTION);
        this.image_url = getImageUrl(obj, isTablet);
        this.image_url_phone = getImageUrlPhone(obj, isTablet);
        final String hd = DataUtil.manageString(obj, ALT);
        // True only when alt equals "hd" ignoring case; a missing or empty alt gives false.
        this.is_hd = !TextUtils.isEmpty(hd) && hd.equalsIgnoreCase(HD);
    }

    /**
     * Checks the suffixes in the order .1.jpg, .2.jpg, .icon.jpg and rewrites only the first one
     * found to .3.jpg, replacing all of its occurrences. Example: "a.1.jpg" becomes "a.3.jpg". A
     * URL with none of them, or null, is returned unchanged.
     */
    private String getImageUrl(final JSONObject obj, boolean isTablet) {
        String img = DataUtil.manageString(obj, URL);
        if (img != null) {
            if (img.contains(JPG_SIZE)) {
                img = img.replace(JPG_SIZE, JPG_EXT);
            } else if (img.contains(JPG_SIZE_2)) {
                img = img.replace(JPG_SIZE_2, JPG_EXT);
            } else if (img.contains(ICON_JPG)) {
                img = img.replace(ICON_JPG, JPG_EXT);
            }
        }
        return img;
    }

    /**
     * Same scheme aimed at .2.jpg, checking .1.jpg, then .3.jpg, then .icon.jpg. Example:
     * "a.icon.jpg" becomes "a.2.jpg", and a URL already ending in .2.jpg is left alone.
     */
    private String getImageUrlPhone(final JSONObject obj, boolean isTablet) {
        String img = DataUtil.manageString(obj, URL);
        if (img != null) {
            if (img.contains(JPG_SIZE)) {
                img = img.replace(JPG_SIZE, JPG_SIZE_2);
            } else if (img.contains(JPG_EXT)) {
                img = img.replace(JPG_EXT, JPG_SIZE_2);
            } else if (img.contains(ICON_JPG)) {
                img = img.replace(ICON_JPG, JPG_SIZE_2);
            }
        }
        return img;
    }

    public StreamImage(Parcel in) {
        this.image_height = in.readInt();
        this.image_width = in.readInt();
        this.image_caption = in.readString();
        this.image_url = in.readString();
        this.image_url_phone = in.readString();
        // is_hd travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        this.is_hd = in.readByte() == 1;
    }

    public static final Parcelable.Creator<StreamImage> CREATOR = new Parcelable.Creator<StreamImage>() {
        @Override
        public StreamImage createFromParcel(Parcel source) {
            return new StreamImage(source);
        }

        @Override
        public StreamImage[] newArray(int size) {
            return new StreamImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(image_height);
        dest.writeInt(image_width);
        dest.writeString(image_caption);
        dest.writeString(image_url);
        dest.writeString(image_url_phone);
        dest.writeByte((byte) (is_hd ? 1 : 0));
    }
}
