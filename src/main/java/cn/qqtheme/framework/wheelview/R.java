package cn.qqtheme.framework.wheelview;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int WheelDateTimeStyle = 2130968576;
        public static final int WheelLinkageStyle = 2130968577;
        public static final int WheelStyle = 2130968578;

        public static final int wheel_atmospheric = 0x7f04022a;
        /**
         * 是否显示幕布效果
         */
        public static final int wheel_curtain = 0x7f04022b;
        /**
         * 幕布的颜色
         */
        public static final int wheel_curtainColor = 0x7f04022c;
        /**
         * 是否为弧形显示的选择项
         */
        public static final int wheel_curved = 0x7f04022d;
        /**
         * 是否循环显示
         */
        public static final int wheel_cyclic = 0x7f04022e;
        /**
         * 是否显示“天”
         */
        public static final int wheel_displayDay = 0x7f04022f;
        /**
         * 是否显示“小时”
         */
        public static final int wheel_displayHour = 0x7f040230;
        /**
         * 是否显示“分钟”
         */
        public static final int wheel_displayMinute = 0x7f040231;
        /**
         * 是否显示“月”
         */
        public static final int wheel_displayMonth = 0x7f040232;
        /**
         * 是否显示“秒”
         */
        public static final int wheel_displaySecond = 0x7f040233;
        /**
         * 是否显示“年”
         */
        public static final int wheel_displayYear = 0x7f040234;
        /**
         * 是否有相同的文本宽度
         */
        public static final int wheel_hasSameWidth = 0x7f040235;
        public static final int wheel_indicator = 0x7f040236;
        public static final int wheel_indicatorColor = 0x7f040237;
        public static final int wheel_indicatorSize = 0x7f040238;
        /**
         * 选项对齐方式
         */
        public static final int wheel_itemAlign = 0x7f040239;
        /**
         * 默认选中位置索引。
         */
        public static final int wheel_itemDefaultPosition = 0x7f04023a;
        /**
         * 选项间的间距值
         */
        public static final int wheel_itemSpace = 0x7f04023b;
        /**
         * 普通选项的文本颜色
         */
        public static final int wheel_itemTextColor = 0x7f04023c;
        /**
         * 被选中选项的文本颜色
         */
        public static final int wheel_itemTextColorSelected = 0x7f04023d;
        /**
         * 选择项的文本大小
         */
        public static final int wheel_itemTextSize = 0x7f04023e;
        /**
         * 选项显示个数
         */
        public static final int wheel_itemVisibleCount = 0x7f04023f;
        public static final int wheel_maxWidthText = 0x7f040240;
        public static final int wheel_maxWidthTextPosition = 0x7f040241;
        /**
         * 是否只显示两级数据
         */
        public static final int wheel_onlyTwoLevel = 0x7f040242;
    }

    public static final class style {
        private style() {
        }

        /**
         * 日期时间风格
         */
        public static final int WheelDateTime = 0x7f100195;
        /**
         * 默认风格
         */
        public static final int WheelDefault = 0x7f100196;
        /**
         * 联动风格
         */
        public static final int WheelLinkage = 0x7f100197;
    }

    public static final class layout {
        private layout() {
        }

        public static final int include_date_time = 0x7f0c003e;
        public static final int include_linkage = 0x7f0c003f;
    }

    public static final class id {
        private id() {
        }

        public static final int center = 0x7f090036;
        public static final int day_wheel_view = 0x7f090047;
        public static final int first_wheel_view = 0x7f090062;
        public static final int hour_wheel_view = 0x7f090070;
        public static final int left = 0x7f090090;
        public static final int minute_wheel_view = 0x7f0900a5;
        public static final int month_wheel_view = 0x7f0900a7;
        public static final int right = 0x7f0900c6;
        public static final int second_wheel_view = 0x7f0900dd;
        public static final int third_wheel_view = 0x7f090105;
        public static final int tv_day_label = 0x7f090120;
        public static final int tv_hour_label = 0x7f090123;
        public static final int tv_minute_label = 0x7f090124;
        public static final int tv_month_label = 0x7f090125;
        public static final int tv_second_label = 0x7f09012e;
        public static final int tv_year_label = 0x7f090133;
        public static final int year_wheel_view = 0x7f09014a;
    }

    public static final class styleable {
        private styleable() {
        }


        /**
         * Attributes that can be used with a LinkageWheelLayout.
         * @see #DateTimeWheelLayout
         * @see #WheelView
         */
        public static final int[] LinkageWheelLayout = {
                0x7f04022a, 0x7f04022b, 0x7f04022c, 0x7f04022d,
                0x7f04022e, 0x7f040235, 0x7f040236, 0x7f040237,
                0x7f040238, 0x7f040239, 0x7f04023a, 0x7f04023b,
                0x7f04023c, 0x7f04023d, 0x7f04023e, 0x7f04023f,
                0x7f040240, 0x7f040241, 0x7f040242
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_atmospheric}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_atmospheric = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_curtain}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_curtain = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_curtainColor}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_curtainColor = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_curved}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_curved = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_cyclic}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_cyclic = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_displayDay}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_displayDay = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_displayHour}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_displayHour = 6;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_displayMinute}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_displayMinute = 7;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_displayMonth}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_displayMonth = 8;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_displaySecond}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_displaySecond = 9;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_displayYear}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_displayYear = 10;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_hasSameWidth}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_hasSameWidth = 11;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_indicator}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_indicator = 12;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_indicatorColor}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_indicatorColor = 13;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_indicatorSize}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_indicatorSize = 14;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemAlign}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_itemAlign = 15;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemDefaultPosition}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_itemDefaultPosition = 16;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemSpace}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_itemSpace = 17;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemTextColor}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_itemTextColor = 18;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemTextColorSelected}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_itemTextColorSelected = 19;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemTextSize}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_itemTextSize = 20;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemVisibleCount}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_itemVisibleCount = 21;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_maxWidthText}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_maxWidthText = 22;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_maxWidthTextPosition}
         * attribute's value can be found in the {@link #DateTimeWheelLayout} array.
         */
        public static final int DateTimeWheelLayout_wheel_maxWidthTextPosition = 23;

        /**
         * Attributes that can be used with a DateTimeWheelLayout.
         * @see #LinkageWheelLayout
         * @see #WheelView
         */
        public static final int[] DateTimeWheelLayout = {
                0x7f04022a, 0x7f04022b, 0x7f04022c, 0x7f04022d,
                0x7f04022e, 0x7f04022f, 0x7f040230, 0x7f040231,
                0x7f040232, 0x7f040233, 0x7f040234, 0x7f040235,
                0x7f040236, 0x7f040237, 0x7f040238, 0x7f040239,
                0x7f04023a, 0x7f04023b, 0x7f04023c, 0x7f04023d,
                0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241
        };
        /**
         * Attributes that can be used with a WheelView.
         * @see #DateTimeWheelLayout
         * @see #LinkageWheelLayout
         */
        public static final int[] WheelView = {
                0x7f04022a, 0x7f04022b, 0x7f04022c, 0x7f04022d,
                0x7f04022e, 0x7f040235, 0x7f040236, 0x7f040237,
                0x7f040238, 0x7f040239, 0x7f04023a, 0x7f04023b,
                0x7f04023c, 0x7f04023d, 0x7f04023e, 0x7f04023f,
                0x7f040240, 0x7f040241
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_onlyTwoLevel}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_onlyTwoLevel = 18;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_atmospheric}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_atmospheric = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_curtain}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_curtain = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_curtainColor}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_curtainColor = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_curved}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_curved = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_cyclic}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_cyclic = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_hasSameWidth}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_hasSameWidth = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_indicator}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_indicator = 6;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_indicatorColor}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_indicatorColor = 7;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_indicatorSize}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_indicatorSize = 8;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemAlign}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_itemAlign = 9;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemDefaultPosition}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_itemDefaultPosition = 10;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemSpace}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_itemSpace = 11;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemTextColor}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_itemTextColor = 12;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemTextColorSelected}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_itemTextColorSelected = 13;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemTextSize}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_itemTextSize = 14;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemVisibleCount}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_itemVisibleCount = 15;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_maxWidthText}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_maxWidthText = 16;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_maxWidthTextPosition}
         * attribute's value can be found in the {@link #LinkageWheelLayout} array.
         */
        public static final int LinkageWheelLayout_wheel_maxWidthTextPosition = 17;


        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_atmospheric}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_atmospheric = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_curtain}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_curtain = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_curtainColor}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_curtainColor = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_curved}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_curved = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_cyclic}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_cyclic = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_hasSameWidth}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_hasSameWidth = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_indicator}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_indicator = 6;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_indicatorColor}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_indicatorColor = 7;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_indicatorSize}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_indicatorSize = 8;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemAlign}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_itemAlign = 9;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemDefaultPosition}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_itemDefaultPosition = 10;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemSpace}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_itemSpace = 11;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemTextColor}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_itemTextColor = 12;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemTextColorSelected}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_itemTextColorSelected = 13;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemTextSize}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_itemTextSize = 14;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_itemVisibleCount}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_itemVisibleCount = 15;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_maxWidthText}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_maxWidthText = 16;
        /**
         * <p>This symbol is the offset where the {@link R.attr#wheel_maxWidthTextPosition}
         * attribute's value can be found in the {@link #WheelView} array.
         */
        public static final int WheelView_wheel_maxWidthTextPosition = 17;
    };
}
