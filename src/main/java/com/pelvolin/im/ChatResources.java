/*
 * Mirrors part of the module's R under a class of its own, so chat code can write
 * ChatResources.id.chat_content where it would write R.id.chat_content. Each nested class takes
 * the name of the R class it copies (color, drawable, id and layout), and each field copies the id
 * of the resource with the same name. The values are read from R when a nested class is first
 * used, so at run time they always equal R's ids; no other state is held here.
 */
package com.pelvolin.im;

/**
 * The chat screens' resources under the names their code uses: each field is the id of the
 * resource of the same name in the module's R.
 */
public class ChatResources {

    /**
     * Every field name must match the resource name letter for letter, because its initializer
     * refers to R by that name; renaming a resource in only one place stops the build.
     */
    public static class color {
        /**
         * If R's fields are not compile-time constants, neither are these, so they cannot serve as
         * case labels of a switch; compare them with if instead.
         */
        public static final int blue_color = R.color.blue_color;
        public static final int c_88beec = R.color.c_88beec;
        public static final int common_app = R.color.common_app;
        public static final int common_grey = R.color.common_grey;
        public static final int common_grey_66 = R.color.common_grey_66;
        /**
         * This is the module's own color resource, not android.R.color.white, because the
         * unqualified R resolves to this package's R.
         */
        public static final int white = R.color.white;
    }

    /**
     * Drawable ids; the normal, press and selector variants of each tag background are separate
     * fields, each with its own resource id.
     */
    public static class drawable {
        /**
         * chat_icon also appears under id; the two fields hold different ints because drawables
         * and view ids are different resource types in R.
         */
        public static final int chat_icon = R.drawable.chat_icon;
        public static final int customer_service_bad_tag_normal = R.drawable.customer_service_bad_tag_normal;
        public static final int customer_service_bad_tag_press = R.drawable.customer_service_bad_tag_press;
        public static final int customer_service_bad_tag_selector = R.drawable.customer_service_bad_tag_selector;
        public static final int customer_service_tag_normal = R.drawable.customer_service_tag_normal;
        public static final int customer_service_tag_press = R.drawable.customer_service_tag_press;
        public static final int customer_service_tag_selector = R.drawable.customer_service_tag_selector;
        public static final int default_pic = R.drawable.default_pic;
        public static final int reason_view_title_icon = R.drawable.reason_view_title_icon;
        public static final int reason_view_title_icon_unselected = R.drawable.reason_view_title_icon_unselected;
        public static final int robot_icon = R.drawable.robot_icon;
        public static final int unuseful_icon = R.drawable.unuseful_icon;
        public static final int useful_icon = R.drawable.useful_icon;
        /**
         * voice_play_anim and voice_right3 are plain drawable ids like the rest; nothing in this
         * class ties one to the other.
         */
        public static final int voice_play_anim = R.drawable.voice_play_anim;
        public static final int voice_right3 = R.drawable.voice_right3;
    }

    /**
     * Ids of views, kept in alphabetical order; keeping that order for new entries makes a
     * duplicate name easy to spot.
     */
    public static class id {
        public static final int aftersales_date = R.id.aftersales_date;
        public static final int aftersales_money = R.id.aftersales_money;
        public static final int aftersales_reason = R.id.aftersales_reason;
        public static final int aftersales_success_container = R.id.aftersales_success_container;
        public static final int aftersales_type = R.id.aftersales_type;
        public static final int cancel_order_container = R.id.cancel_order_container;
        public static final int chat_content = R.id.chat_content;
        public static final int chat_content_anim = R.id.chat_content_anim;
        public static final int chat_icon = R.id.chat_icon;
        public static final int chat_network_tip = R.id.chat_network_tip;
        public static final int chat_time = R.id.chat_time;
        public static final int chat_voice_time = R.id.chat_voice_time;
        public static final int custom_function_container = R.id.custom_function_container;
        public static final int desc = R.id.desc;
        public static final int flagView = R.id.flagView;
        public static final int globalFlagView = R.id.globalFlagView;
        public static final int goods_container = R.id.goods_container;
        public static final int goods_count = R.id.goods_count;
        public static final int goods_icon = R.id.goods_icon;
        public static final int goods_name = R.id.goods_name;
        public static final int goods_num = R.id.goods_num;
        public static final int goods_params = R.id.goods_params;
        public static final int goods_price = R.id.goods_price;
        public static final int goods_title = R.id.goods_title;
        public static final int im_aftersales_btn_tag = R.id.im_aftersales_btn_tag;
        public static final int image = R.id.image;
        public static final int item_goods_container = R.id.item_goods_container;
        public static final int item_goods_num = R.id.item_goods_num;
        public static final int item_goods_price = R.id.item_goods_price;
        public static final int item_order_time = R.id.item_order_time;
        public static final int jp_shoppingbag_lables = R.id.jp_shoppingbag_lables;
        public static final int left_btn = R.id.left_btn;
        /**
         * ll_evaluate_first to ll_evaluate_third and ll_reason_first to ll_reason_forth are
         * separate fields with no numeric relation set here, so code that walks them has to name
         * each one.
         */
        public static final int ll_evaluate_first = R.id.ll_evaluate_first;
        public static final int ll_evaluate_second = R.id.ll_evaluate_second;
        public static final int ll_evaluate_third = R.id.ll_evaluate_third;
        public static final int ll_reason = R.id.ll_reason;
        public static final int ll_reason_first = R.id.ll_reason_first;
        public static final int ll_reason_forth = R.id.ll_reason_forth;
        public static final int ll_reason_second = R.id.ll_reason_second;
        public static final int ll_reason_third = R.id.ll_reason_third;
        public static final int look_for_progress = R.id.look_for_progress;
        public static final int mGoodsItemLayout = R.id.mGoodsItemLayout;
        public static final int mMainLayout = R.id.mMainLayout;
        public static final int mOrderListGoogsItemView = R.id.mOrderListGoogsItemView;
        /**
         * message_img is a view id here and also a layout under layout; the two names live in
         * separate R classes and do not clash.
         */
        public static final int message_img = R.id.message_img;
        public static final int order_contain_view_title = R.id.order_contain_view_title;
        public static final int order_create_time = R.id.order_create_time;
        public static final int order_goods_list_layout = R.id.order_goods_list_layout;
        public static final int order_item = R.id.order_item;
        public static final int order_item_mainlayout = R.id.order_item_mainlayout;
        public static final int order_list_goods_img = R.id.order_list_goods_img;
        public static final int order_list_goods_title = R.id.order_list_goods_title;
        public static final int order_status = R.id.order_status;
        public static final int order_time = R.id.order_time;
        public static final int orders_status = R.id.orders_status;
        public static final int other_goods = R.id.other_goods;
        public static final int price = R.id.price;
        public static final int progress = R.id.progress;
        public static final int reason_container = R.id.reason_container;
        public static final int reason_title = R.id.reason_title;
        public static final int reason_title_icon = R.id.reason_title_icon;
        public static final int right_btn = R.id.right_btn;
        public static final int rl_click = R.id.rl_click;
        public static final int robot_flow_container = R.id.robot_flow_container;
        /**
         * The robot_mix_chat_ ids are view ids only; which layout holds each view is decided by
         * the layout XML, not by this class.
         */
        public static final int robot_mix_chat_feedback_answer = R.id.robot_mix_chat_feedback_answer;
        public static final int robot_mix_chat_feedback_container = R.id.robot_mix_chat_feedback_container;
        public static final int robot_mix_chat_question_title = R.id.robot_mix_chat_question_title;
        public static final int robot_mix_chat_spread = R.id.robot_mix_chat_spread;
        public static final int robot_mix_chat_unuseful_container = R.id.robot_mix_chat_unuseful_container;
        public static final int robot_mix_chat_unuseful_txt = R.id.robot_mix_chat_unuseful_txt;
        public static final int robot_mix_chat_useful_container = R.id.robot_mix_chat_useful_container;
        public static final int robot_mix_chat_useful_txt = R.id.robot_mix_chat_useful_txt;
        public static final int robot_question_container = R.id.robot_question_container;
        public static final int send_good = R.id.send_good;
        public static final int speed_desc = R.id.speed_desc;
        public static final int speed_info = R.id.speed_info;
        public static final int speed_tips = R.id.speed_tips;
        public static final int tag_content = R.id.tag_content;
        public static final int tag_name = R.id.tag_name;
        public static final int tag_num = R.id.tag_num;
        public static final int topView = R.id.topView;
        public static final int total = R.id.total;
        public static final int tv_evaluate = R.id.tv_evaluate;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_reason_forth = R.id.tv_reason_forth;
        public static final int tv_solve_content = R.id.tv_solve_content;
        public static final int tv_solve_or_not = R.id.tv_solve_or_not;
        public static final int tv_solve_submit = R.id.tv_solve_submit;
        public static final int tv_submit = R.id.tv_submit;
        /**
         * Last view id; adding an id here also needs a view or id entry of that name in the
         * module's resources, or R has no such field and compilation fails.
         */
        public static final int unsatisy_details = R.id.unsatisy_details;
    }

    /**
     * Layout ids; each names the XML layout file of the same name in the module's resources.
     */
    public static class layout {
        public static final int aftersales_goodlist_item = R.layout.aftersales_goodlist_item;
        public static final int aftersales_goods_item = R.layout.aftersales_goods_item;
        public static final int aftersales_order_item = R.layout.aftersales_order_item;
        public static final int aftersales_query_item = R.layout.aftersales_query_item;
        /**
         * The field name repeats the layout file name exactly as spelled, so the file and this
         * field must be renamed together.
         */
        public static final int aftersales_resaon_item_layout = R.layout.aftersales_resaon_item_layout;
        public static final int aftersales_success_view = R.layout.aftersales_success_view;
        public static final int customer_service_tag_item = R.layout.customer_service_tag_item;
        public static final int evaluate_item = R.layout.evaluate_item;
        public static final int im_aftersales_list_item = R.layout.im_aftersales_list_item;
        /**
         * Shares its name with id.message_img; only the nested class tells them apart, so check
         * which one a call expects.
         */
        public static final int message_img = R.layout.message_img;
        public static final int order_contain_goods_view = R.layout.order_contain_goods_view;
        public static final int order_list_item = R.layout.order_list_item;
        public static final int order_message_item = R.layout.order_message_item;
        public static final int queue_message_item = R.layout.queue_message_item;
        public static final int robot_mix_content_item = R.layout.robot_mix_content_item;
        public static final int send_good_item = R.layout.send_good_item;
        public static final int solve_your_problem_item = R.layout.solve_your_problem_item;
        public static final int system_message_item = R.layout.system_message_item;
        public static final int user_message_item = R.layout.user_message_item;
        /**
         * Last layout id; a layout that chat code reaches through this class needs a line here as
         * well.
         */
        public static final int voice_message_item = R.layout.voice_message_item;
    }
}
