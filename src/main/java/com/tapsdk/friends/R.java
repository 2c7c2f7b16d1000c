package com.tapsdk.friends;

/**
 * 资源标识符
 */
public final class R {
    /**
     * 私有构造函数，防止外部实例化
     */
    private R() {}

    /**
     * 布局资源标识符
     */
    public static final class layout {
        private layout() {}

        public static final int layoutId1 = 2131427381;
        public static final int layoutId2 = 2131427382;
        public static final int layoutId3 = 2131427392;
        public static final int layoutId4 = 2131427397;
        public static final int layoutId5 = 2131427398;
        public static final int layoutId6 = 2131427399;
        public static final int layoutId7 = 2131427400;
        public static final int layoutId8 = 2131427401;
        public static final int layoutId9 = 2131427402;
    }

    /**
     * 图像资源标识符
     */
    public static final class drawable {
        private drawable() {}

        public static final int drawableId1 = 2131230765;
        public static final int drawableId2 = 2131230770;
        public static final int drawableId3 = 2131230812;
        public static final int drawableId4 = 2131230834;
        public static final int drawableId5 = 2131230836;
        public static final int drawableId6 = 2131230875;
        public static final int drawableId7 = 2131230877;
        public static final int drawableId8 = 2131230881;
        public static final int drawableId9 = 2131230882;
        public static final int drawableId10 = 2131230886;
        public static final int drawableId11 = 2131230897;
        public static final int drawableId12= 2131230932;
        public static final int drawableId13 = 2131230933;
        public static final int drawableId14 = 2131230934;
        public static final int drawableId15 = 2131230957;
        public static final int drawableId16= 2131230971;
        public static final int drawableId17 = 2131230974;
        public static final int drawableId18 = 2131230975;
        public static final int drawableId19= 2131230992;
        public static final int drawableId20 = 2131230994;
        public static final int drawableId21 = 2131230995;
        public static final int drawableId22 = 2131231000;
        public static final int drawableId23 = 2131231009;
        public static final int drawableId24 = 2131231012;
        public static final int drawableId25 = 2131231015;
    }

    /**
     * 字符串资源标识符
     */
    public static final class string {
        private string() {}

        public static final int stringId1 = 2131624438;
        public static final int stringId2 = 2131624439;
        public static final int stringId3 = 2131624440;
        public static final int stringId4 = 2131624441;
    }

    /**
     * 属性资源标识符
     */
    public static final class attr {
        private attr() {}

        public static final int attrId1 = 2130771989;
        public static final int attrId2 = 2130771990;
        public static final int attrId3 = 2130771991;
        public static final int attrId4 = 2130771992;
        public static final int attrId5 = 2130771993;
    }

    /**
     * 尺寸资源标识符
     */
    public static final class dimen {
        private dimen() {}

        public static final int dimenId1 = 2131165289;
        public static final int dimenId2 = 2131165290;
        public static final int dimenId3 = 2131165353;
        public static final int dimenId4 = 2131165354;
        public static final int dimenId5 = 2131165355;
        public static final int dimenId6 = 2131165356;
        public static final int dimenId7 = 2131165357;
        public static final int dimenId8 = 2131165358;
        public static final int dimenId9 = 2131165359;
        public static final int dimenId10 = 2131165360;
        public static final int dimenId11 = 2131165361;
        public static final int dimenId12 = 2131165362;
        public static final int dimenId13 = 2131165363;
        public static final int dimenId14 = 2131165364;
        public static final int dimenId15 = 2131165365;
        public static final int dimenId16 = 2131165366;
    }

}
