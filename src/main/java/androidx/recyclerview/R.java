package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int fastScrollEnabled = 0x7f030197;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f030198;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f030199;
        public static final int fastScrollVerticalThumbDrawable = 0x7f03019a;
        public static final int fastScrollVerticalTrackDrawable = 0x7f03019b;
        public static final int layoutManager = 0x7f030226;
        public static final int recyclerViewStyle = 0x7f030332;
        public static final int reverseLayout = 0x7f030337;
        public static final int spanCount = 0x7f030363;
        public static final int stackFromEnd = 0x7f03036e;
        private attr() {}
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 0x7f060093;
        public static final int fastscroll_margin = 0x7f060094;
        public static final int fastscroll_minimum_range = 0x7f060095;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f06009d;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f06009e;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f06009f;
        private dimen() {}
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f080124;
        private id() {}
    }

    public static final class styleable {
        public static final int[] RecyclerView = new int[] {
                0x010100c4, // android:orientation
                0x010100eb, // android:clipToPadding
                0x010100f1, // android:descendantFocusability
                0x7f030197, // fastScrollEnabled
                0x7f030198, // fastScrollHorizontalThumbDrawable
                0x7f030199, // fastScrollHorizontalTrackDrawable
                0x7f03019a, // fastScrollVerticalThumbDrawable
                0x7f03019b, // fastScrollVerticalTrackDrawable
                0x7f030226, // layoutManager
                0x7f030337, // reverseLayout
                0x7f030363, // spanCount
                0x7f03036e  // stackFromEnd
        };

        public static final int RecyclerView_android_orientation  = 0;
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;

        private styleable() {}
    }
}
