package com.valrevik.uilib;

public final class R {

    public static final class attr {
        public static final int zbbluc_curveColor = 2130772133;
        public static final int zbbluc_curveShadowColor = 2130772134;
        public static final int zbtc_curveColor = 2130772262;
        public static final int zbtc_curveShadowColor = 2130772263;
        public static final int awv_textsize = 2130772300;
        public static final int awv_lineSpace = 2130772301;
        public static final int awv_centerTextColor = 2130772302;
        public static final int awv_outerTextColor = 2130772303;
        public static final int awv_dividerTextColor = 2130772304;
        public static final int awv_itemsVisibleCount = 2130772305;
        public static final int awv_isLoop = 2130772306;
        public static final int awv_initialPosition = 2130772307;
        public static final int awv_scaleX = 2130772308;
        public static final int zbab_icon = 2130772309;
        public static final int zbcb_checkImage = 2130772310;
        public static final int zbcb_commonColor = 2130772311;
        public static final int zbcb_accentColor = 2130772312;
        public static final int zbcb_showCenterCircle = 2130772313;
        public static final int accentColor = 2130772314;
        public static final int zbrb_autoChange = 2130772315;
        public static final int zbrb_checkColor = 2130772316;
        public static final int zbrb_commonColor = 2130772317;
        public static final int zbs_checkColor = 2130772318;
    }

    public static final class color {
        public static final int primary_text = 2131558463;
        public static final int secondary_text = 2131558470;
        public static final int colorAccent = 2131558423;
    }

    public static final class drawable {
        public static final int electric = 2130837609;
        public static final int heartbeat = 2130837611;
        public static final int ic_ok = 2130837625;
        public static final int ok = 2130837673;
        public static final int water = 2130837687;
        public static final int action_bar_back = 2130837587;
        public static final int cool_down_cpuboard = 2130837600;
        public static final int cool_down_electric_board = 2130837601;
        public static final int icon_charging_status1 = 2130837626;
        public static final int icon_charging_status2 = 2130837627;
        public static final int icon_charging_status3 = 2130837628;
        public static final int icon_charging_status4 = 2130837629;
    }

    public static final class id {
        public static final int progress = 2131624135;
        public static final int seek_bar = 2131624134;
        public static final int base_dialog_content_view_container = 2131624130;
        public static final int button_container = 2131624131;
        public static final int cancel = 2131624132;
        public static final int ok = 2131624133;
        public static final int title = 2131624010;
        public static final int radio_group = 2131624145;
        public static final int picker = 2131624146;
        public static final int arrow = 2131624189;
    }

    public static final class layout {
        public static final int dialog_base = 2130968632;
        public static final int dialog_progress_bar = 2130968633;
        public static final int dialog_single_item_select = 2130968637;
        public static final int dialog_wheel_picker = 2130968638;
        public static final int test_layout = 2130968664;
        public static final int view_action_bar = 2130968665;
    }

    public static final class string {
        public static final int app_name = 2131230850;
    }

    public static final class styleable {
        public static final int[] BatteryLevelUsageCoordinate = {2130772133, 2130772134};
        public static final int BatteryLevelUsageCoordinate_zbbluc_curveColor = 0;
        public static final int BatteryLevelUsageCoordinate_zbbluc_curveShadowColor = 1;
        public static final int[] TempCoordinate = {2130772262, 2130772263};
        public static final int TempCoordinate_zbtc_curveColor = 0;
        public static final int TempCoordinate_zbtc_curveShadowColor = 1;
        public static final int[] androidWheelView = {2130772300, 2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306, R.attr.awv_initialPosition, R.attr.awv_scaleX};
        public static final int androidWheelView_awv_textsize = 0;
        public static final int androidWheelView_awv_lineSpace = 1;
        public static final int androidWheelView_awv_centerTextColor = 2;
        public static final int androidWheelView_awv_outerTextColor = 3;
        public static final int androidWheelView_awv_dividerTextColor = 4;
        public static final int androidWheelView_awv_itemsVisibleCount = 5;
        public static final int androidWheelView_awv_isLoop = 6;
        public static final int androidWheelView_awv_initialPosition = 7;
        public static final int androidWheelView_awv_scaleX = 8;
        public static final int[] zbActionBar = {2130772309};
        public static final int zbActionBar_zbab_icon = 0;
        public static final int[] zbCheckBox = {2130772310, 2130772311, 2130772312, 2130772313};
        public static final int zbCheckBox_zbcb_checkImage = 0;
        public static final int zbCheckBox_zbcb_commonColor = 1;
        public static final int zbCheckBox_zbcb_accentColor = 2;
        public static final int zbCheckBox_zbcb_showCenterCircle = 3;
        public static final int[] zbHorizontalProgressBar = {2130772314};
        public static final int zbHorizontalProgressBar_accentColor = 0;
        public static final int[] zbRadioButton = {2130772315, 2130772316, 2130772317};
        public static final int zbRadioButton_zbrb_autoChange = 0;
        public static final int zbRadioButton_zbrb_checkColor = 1;
        public static final int zbRadioButton_zbrb_commonColor = 2;
        public static final int[] zbSwitch = {2130772318};
        public static final int zbSwitch_zbs_checkColor = 0;
    }
}
