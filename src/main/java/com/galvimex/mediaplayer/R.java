package com.galvimex.mediaplayer;

/**
 * MediaPlayer library R file
 *
 */
public final class R {
    public static final class attr {
        public static final int custom_layout=0x7f01001c;
    }
    public static final class drawable {
        public static final int ic_media_embed_play=0x7f0200ef;
        public static final int ic_media_ff=0x7f0200f0;
        public static final int ic_media_fullscreen=0x7f0200f1;
        public static final int ic_media_next=0x7f0200f2;
        public static final int ic_media_pause=0x7f0200f3;
        public static final int ic_media_play=0x7f0200f4;
        public static final int ic_media_previous=0x7f0200f5;
        public static final int ic_media_rew=0x7f0200f6;
        public static final int ic_media_stop=0x7f0200f7;
        public static final int scrubber_control_disabled_holo=0x7f020164;
        public static final int scrubber_control_focused_holo=0x7f020165;
        public static final int scrubber_control_normal_holo=0x7f020166;
        public static final int scrubber_control_pressed_holo=0x7f020167;
        public static final int scrubber_control_selector_custom=0x7f020168;
        public static final int scrubber_primary_holo=0x7f020169;
        public static final int scrubber_progress_horizontal_custom=0x7f02016a;
        public static final int scrubber_secondary_holo=0x7f02016b;
        public static final int scrubber_track_holo_dark=0x7f02016c;
    }
    public static final class id {
        public static final int currentTime=0x7f0701b3;
        public static final int endTime=0x7f0701b5;
        public static final int fullScreenButton=0x7f0701b4;
        public static final int mediaControl=0x7f0700a3;
        public static final int play=0x7f0701b2;
        public static final int seekBar=0x7f0701b6;
    }
    public static final class layout {
        public static final int media_control=0x7f0300a4;
    }
    public static final class string {
        public static final int VideoView_error_button=0x7f0b0000;
        public static final int VideoView_error_text_invalid_progressive_playback=0x7f0b0001;
        public static final int VideoView_error_text_unknown=0x7f0b0002;
        public static final int VideoView_error_title=0x7f0b0003;
    }
    public static final class style {
        public static final int CustomSeekBar=0x7f0c0004;
    }
    public static final class styleable {
        /** Attributes that can be used with a CustomLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th></tr>
           <tr><td><code>{@link #CustomLayout_custom_layout com.galvimex.mediaplayer:custom_layout}</code></td></tr>
           </table>
           @see #CustomLayout_custom_layout
         */
        public static final int[] CustomLayout={
            0x7f01001c
        };
        /**
          <p>This symbol is the offset where the {@link com.galvimex.mediaplayer.R.attr#custom_layout}
          attribute's value can be found in the {@link #CustomLayout} array.
          @attr name com.galvimex.mediaplayer:custom_layout
        */
        public static final int CustomLayout_custom_layout=0;
    };
};
