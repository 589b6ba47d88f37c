/*
 * Sends HTTP requests for group-buy screens and turns the JSON replies into beans, which travel
 * back inside the MapBean that NetEngine returns. Every method follows the same path: put string
 * arguments into a params map, build or accept a URL, call NetEngine, pop the JSON, and only when
 * the code is "1000" read the data object and store a parsed bean or value under a fixed key such
 * as goods, buy_btn or ptList. The methods read and write no shared fields and need no call order.
 * Each returns the bean even when parsing fails, so callers decide success from the code and from
 * whether the expected key is present.
 */
package com.pelvolin.ui.pintuan.api;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.goodslist.net.GoodsApi;
import com.pelvolin.ui.pintuan.PinTuanNearByBean;
import com.pelvolin.ui.pintuan.bean.CoudanLeadBean;
import com.pelvolin.ui.pintuan.bean.GroupDetailBean;
import com.pelvolin.ui.pintuan.bean.PinTuanBuyBtnBean;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.pintuan.bean.PtListBean;
import com.pelvolin.ui.pintuan.bean.TuanListBean;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so it is used without instances. The JSON texts below follow the
 * reply shapes that the request methods parse and are kept separate from those methods.
 */
public class PinTuanApi {

    /**
     * Valuation reply text with a code and a data object holding info, tag_list, valuation_list
     * and bubble_info, the same data object that requestValuation hands to ValuationInfoBean.
     */
    public static String sampleValuationJson = "{\"code\":1000,\"msg\":\"\"," +
            "\n\"data\":{\n" +
            "\"info\":\"\u8bc4\u4ef7\uff085432\uff09\"," +
            "\n\"tag_list\":[" +
            "{\"tag_name\":\"\u7b2c\u4e00\u4e2a\u540d\u5b57\u5047\u88c5\u5f88\u957f\u5f88\u957f\u5f88\u957f\u5f88\u957f\u5f88\u957f\u5f88\u957f\u5f88\u957f\u5f88\u957f\",\"tag_type\":1}," +
            "{\"tag_name\":\"\u540d\u5b572\",\"tag_type\":2}," +
            "{\"tag_name\":\"\u540d\u5b573\",\"tag_type\":3}," +
            "{\"tag_name\":\"\u540d\u5b574\",\"tag_type\":4}," +
            "{\"tag_name\":\"\u540d\u5b575\",\"tag_type\":5}," +
            "{\"tag_name\":\"\u540d\u5b576\",\"tag_type\":6}" +
            "],\n" +
            "\"valuation_list\":[" +
            "{\"icon\":\"\",\"avatar\":\"\",\"username\":\"186****1234\",\"content\":\"\u4e0d\u62c9\u4e0d\u62c9\"}," +
            "{\"icon\":\"\",\"avatar\":\"\",\"username\":\"186****1234\",\"content\":\"\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c9\u4e0d\u62c92\"}" +
            "],\n" +
            "\"bubble_info\":" +
            "{\"icon\":\"\",\"avatar\":\"\",\"username\":\"186****1234\",\"content\":\"\u4e0d\u62c9\u4e0d\u62c9\",\"title\":\"\u6700\u65b0\u8bc4\u4ef7\",\"sku_info\":\"\u84dd\u8272 17\u53f7\"}" +
            "}}";

    /**
     * Detail reply text whose data.info object has the shape fetchGoodsDetail passes to
     * PinTuanGoodsBean, including nested service_promise, schedule_info, tab_table and share_info
     * objects.
     */
    private static String sampleDetailJson = "{\n" +
            "\t\"code\": \"1000\",\n" +
            "\t\"info\": \"success\",\n" +
            "\t\"data\": {\n" +
            "\t\t\"info\": {\n" +
            "\t\t\t\"goods_id\": \"39106658\",\n" +
            "\t\t\t\"sa_id\": \"64160516\",\n" +
            "\t\t\t\"title\": \"\\u7b71\\u83b1\\u5355\\u54c1001\",\n" +
            "\t\t\t\"oprice\": \"5\",\n" +
            "\t\t\t\"cprice\": \"0.01\",\n" +
            "\t\t\t\"start_time\": \"1481614800\",\n" +
            "\t\t\t\"end_time\": \"1513562400\",\n" +
            "\t\t\t\"free_shipping\": \"1\",\n" +
            "\t\t\t\"shop_level\": \"\\u793a\\u4f8b\\u91d1\\u724c\\u8ba4\\u8bc1\\u5546\\u5bb6\",\n" +
            "\t\t\t\"shop_cash_found\": \"\\u5df2\\u7f34\\u7eb3\\u4fdd\\u8bc1\\u91d1\",\n" +
            "\t\t\t\"is_soldout\": \"0\",\n" +
            "\t\t\t\"brand_id\": \"1790483\",\n" +
            "\t\t\t\"shop_id\": \"1790483\",\n" +
            "\t\t\t\"terminal\": \"63\",\n" +
            "\t\t\t\"source_type\": \"0\",\n" +
            "\t\t\t\"seller\": \"161333831\",\n" +
            "\t\t\t\"service_promise\": {\n" +
            "\t\t\t\t\"jump_url\": \"\",\n" +
            "\t\t\t\t\"show_content\": [{\n" +
            "\t\t\t\t\t\"icon_url\": \"https:\\/\\/static.example\\/bao\\/161129\\/8\\/b\\/583d26ee151ad1c6638b4587_36x36.png?iopcmd=convert&Q=88&dst=png\",\n" +
            "\t\t\t\t\t\"content\": \"24\\u5c0f\\u65f6\\u53d1\\u8d27\",\n" +
            "\t\t\t\t\t\"description\": \"\\u4e70\\u5bb6\\u4ed8\\u6b3e\\u6210\\u529f\\u540e\\uff0c\\u5546\\u5bb6\\u5c06\\u572824\\u5c0f\\u65f6\\u5185\\u5b8c\\u6210\\u53d1\\u8d27\\u3002\\uff08\\u8282\\u5047\\u65e5\\u7b49\\u7279\\u6b8a\\u60c5\\u51b5\\u9664\\u5916\\uff09\",\n" +
            "\t\t\t\t\t\"jump_url\": \"?for=pinzhi&seller=161333831&goods_id=39106658\",\n" +
            "\t\t\t\t\t\"bi_server_json\": \"{\\\"item\\\":\\\"detail_xsfh\\\"}\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"icon_url\": \"https:\\/\\/static.example\\/bao\\/161129\\/8\\/b\\/583d26ee151ad1c6638b4587_36x36.png?iopcmd=convert&Q=88&dst=png\",\n" +
            "\t\t\t\t\t\"content\": \"7\\u5929\\u5305\\u9000\",\n" +
            "\t\t\t\t\t\"description\": \"\\u793a\\u4f8b\\u4e25\\u683c\\u6309\\u7167\\u6d88\\u8d39\\u8005\\u4fdd\\u969c\\u670d\\u52a1\\uff0c\\u63a5\\u53d7\\u4e70\\u5bb67\\u5929\\u65e0\\u7406\\u7531\\u9000\\u8d27\\u3002\",\n" +
            "\t\t\t\t\t\"jump_url\": \"?for=tuihuo&seller=161333831&goods_id=39106658\",\n" +
            "\t\t\t\t\t\"bi_server_json\": \"{\\\"item\\\":\\\"detail_qtwly\\\"}\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"icon_url\": \"https:\\/\\/static.example\\/bao\\/161129\\/8\\/b\\/583d26ee151ad1c6638b4587_36x36.png?iopcmd=convert&Q=88&dst=png\",\n" +
            "\t\t\t\t\t\"content\": \"\\u552e\\u540e\\u8865\\u8d34\",\n" +
            "\t\t\t\t\t\"description\": \"\\u5546\\u54c1\\u5b58\\u5728\\u95ee\\u9898\\u65f6\\uff0c\\u8bf7\\u53ca\\u65f6\\u7533\\u8bf7\\u552e\\u540e\\uff0c\\u793a\\u4f8b\\u5c06\\u63d0\\u4f9b\\u4ef7\\u503c10\\u5143\\u7684\\u9000\\u8d27\\u8fd0\\u8d39\\u8865\\u8d34\\uff08\\u5546\\u54c1\\u5355\\u4ef7\\u226529\\u5143\\uff09\\u3002\\u5982\\u9047\\u5230\\u5c11\\u4ef6\\u3001\\u9519\\u53d1\\u3001\\u7a7a\\u5305\\u88f9\\u7b49\\u60c5\\u51b5\\uff0c\\u8fd8\\u989d\\u5916\\u63d0\\u4f9b\\u81f3\\u5c1110\\u5143\\u7684\\u8865\\u507f\\u3002\",\n" +
            "\t\t\t\t\t\"jump_url\": \"?for=tuihuo&seller=161333831&goods_id=39106658\",\n" +
            "\t\t\t\t\t\"bi_server_json\": \"{\\\"item\\\":\\\"detail_qsss\\\"}\"\n" +
            "\t\t\t\t}]\n" +
            "\t\t\t},\n" +
            "\t\t\t\"cat_id\": \"690\",\n" +
            "\t\t\t\"cat_threeid\": \"1099\",\n" +
            "\t\t\t\"province\": \"130000\",\n" +
            "\t\t\t\"city\": \"130200\",\n" +
            "\t\t\t\"express\": \"\",\n" +
            "\t\t\t\"supply_mode\": \"0\",\n" +
            "\t\t\t\"uid\": \"18844107\",\n" +
            "\t\t\t\"circulate\": \"0\",\n" +
            "\t\t\t\"business_type\": \"0\",\n" +
            "\t\t\t\"status\": \"1\",\n" +
            "\t\t\t\"pt_goods_id\": \"97354\",\n" +
            "\t\t\t\"images\": [\"http:\\/\\/static.example\\/bao\\/151209\\/e\\/9\\/56680add92be5954a08b4571_800x800.jpg?iopcmd=convert&dst=jpg\"],\n" +
            "\t\t\t\"schedule_info\": {\n" +
            "\t\t\t\t\"logo_url\": \"\\/\\/static.example\\/bao\\/161209\\/3\\/5\\/584aa506151ad1223d8b45ac_180x90.png\",\n" +
            "\t\t\t\t\"brand_title\": \"\\u7cbe\\u9009\\u5355\\u54c1\",\n" +
            "\t\t\t\t\"icon\": {\n" +
            "\t\t\t\t\t\"border_color\": \"\",\n" +
            "\t\t\t\t\t\"text_color\": \"0xf5f5f5\",\n" +
            "\t\t\t\t\t\"text\": \"\\u5e97\\u94fa\\u53d1\\u8d27\",\n" +
            "\t\t\t\t\t\"bg_color\": \"0xff7700\"\n" +
            "\t\t\t\t},\n" +
            "\t\t\t\t\"logo_jump\": \"\",\n" +
            "\t\t\t\t\"jump_button\": {\n" +
            "\t\t\t\t\t\"desc\": \"\",\n" +
            "\t\t\t\t\t\"jump_url\": \"\"\n" +
            "\t\t\t\t}\n" +
            "\t\t\t},\n" +
            "\t\t\t\"tab_table\": [{\n" +
            "\t\t\t\t\"activityname\": \"click_temai_imagetxtgoods\",\n" +
            "\t\t\t\t\"name\": \"\\u56fe\\u6587\\u8be6\\u60c5\",\n" +
            "\t\t\t\t\"h5_url\": \"http://api.example\\/h5\\/detail?id=39106658&brand_id=&app_version=\"\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"activityname\": \"click_temai_property\",\n" +
            "\t\t\t\t\"name\": \"\\u5546\\u54c1\\u53c2\\u6570\",\n" +
            "\t\t\t\t\"h5_url\": \"http://api.example\\/h5\\/attr?id=493559209&goods_id=39106658&app_version=\"\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"activityname\": \"click_temai_goods_logistics\",\n" +
            "\t\t\t\t\"name\": \"\\u54a8\\u8be2\\u4e0e\\u552e\\u540e\",\n" +
            "\t\t\t\t\"h5_url\": \"http://api.example\\/h5\\/logistics?id=39106658&app_version=\"\n" +
            "\t\t\t}],\n" +
            "\t\t\t\"flow_intro\": {\n" +
            "\t\t\t\t\"title\": \"\\u62fc\\u56e2\\u8bd5\\u7528\\u6d41\\u7a0b\",\n" +
            "\t\t\t\t\"subtitle\": \"\\u82e5\\u4eba\\u6570\\u4e0d\\u8db3\\u5c06\\u81ea\\u52a8\\u9000\\u6b3e\",\n" +
            "\t\t\t\t\"jump_url\": \"qimi:\\/\\/shop?type=1&content=https:\\/\\/group.example\"\n" +
            "\t\t\t},\n" +
            "\t\t\t\"rule_intro\": {\n" +
            "\t\t\t\t\"title\": \"\\u8bd5\\u7528\\u73a9\\u6cd5\",\n" +
            "\t\t\t\t\"content\": \"1\\u3001\\u5546\\u54c1\\u62fc\\u56e2\\u4ef7\\u4e3a0\\u5143\\uff0c\\u62fc\\u56e2\\u4ef7\\u540e\\u5c55\\u793a\\u539f\\u4ef7\\u3002\\u62fc\\u7acb\\u7701\\u4e3a\\u539f\\u4ef7\\u4ef7\\u683c\\u3002<br\\/>2\\u3001\\u4fee\\u6539\\uff1a\\u5df2\\u6709\\u591a\\u5c11\\u4eba\\u53c2\\u56e2\\u4e3a\\uff1aXX\\u4eba\\u5df2\\u7533\\u8bf7<br\\/>3\\u3001\\u82e5\\u6d3b\\u52a8\\u65f6\\u95f4\\u8fdb\\u5165\\u5012\\u8ba1\\u65f624\\u5c0f\\u65f6\\uff0c\\u5219\\u4f1a\\u51fa\\u73b0\\u5012\\u8ba1\\u65f6\\u3002<br\\/>4\\u3001sku\\u89c4\\u683c\\u5c55\\u793a<br\\/>5\\u3001\\u8bd5\\u7528\\u5546\\u54c1\\uff0c\\u524d\\u7aef\\u5c55\\u793a\\u7edf\\u4e00\\u4e3a\\u5305\\u90ae\\u3002\"\n" +
            "\t\t\t},\n" +
            "\t\t\t\"try_info\": {\n" +
            "\t\t\t\t\"left_text\": \"\\u9650\\u91cf<font color=\\\"#FF464E\\\">1<\\/font>\\u4efd\",\n" +
            "\t\t\t\t\"right_text\": \"\\u5df2\\u6709<font color=\\\"#FF464E\\\">106<\\/font>\\u4eba\\u7533\\u8bf7\"\n" +
            "\t\t\t},\n" +
            "\t\t\t\"share_info\": {\n" +
            "\t\t\t\t\"share_text\": \"\\u6765\\u793a\\u4f8b\\u4e00\\u8d77\\u62fc\\u3010\\u7b71\\u83b1\\u5355\\u54c1001\\u3011\",\n" +
            "\t\t\t\t\"share_image\": \"\",\n" +
            "\t\t\t\t\"share_description\": \"\\u793a\\u4f8b\\u65d7\\u4e0b\\u4f18\\u8d28\\u62fc\\u56e2\\uff0c\\u54c1\\u8d28\\u6709\\u4fdd\\u8bc1\\uff01\\u5927\\u5bb6\\u5feb\\u6765\\u62fc\\u554a\\uff0c\\u624b\\u5feb\\u6709\\u624b\\u6162\\u65e0\\uff01\\u6ee1\\u4eba\\u6210\\u56e224\\u5c0f\\u65f6\\u5185\\u53d1\\u8d27\",\n" +
            "\t\t\t\t\"share_content\": \"\\u793a\\u4f8b\\u65d7\\u4e0b\\u4f18\\u8d28\\u62fc\\u56e2\\uff0c\\u54c1\\u8d28\\u6709\\u4fdd\\u8bc1\\uff01\\u5927\\u5bb6\\u5feb\\u6765\\u62fc\\u554a\\uff0c\\u624b\\u5feb\\u6709\\u624b\\u6162\\u65e0\\uff01\\u6ee1\\u4eba\\u6210\\u56e224\\u5c0f\\u65f6\\u5185\\u53d1\\u8d27\",\n" +
            "\t\t\t\t\"share_url\": \"https:\\/\\/group.example\\/pintuan\\/shop\\/97354?utm=${jpUtm}\",\n" +
            "\t\t\t\t\"share_icon\": \"1\",\n" +
            "\t\t\t\t\"share_is_layer\": \"2\",\n" +
            "\t\t\t\t\"share_layer_info\": {\n" +
            "\t\t\t\t\t\"img_url\": \"http:\\/\\/static.example\\/bao\\/170307\\/6\\/5\\/58be0fa9db01d9fe168b456a_300x294.png?iopcmd=convert&Q=100&dst=webp\",\n" +
            "\t\t\t\t\t\"title\": \"\\u5206\\u4eab\\u8d5a<font color=\\\"#FFF771\\\">10\\u5143<\\/font>\",\n" +
            "\t\t\t\t\t\"desc\": \"<font color=\\\"#FFFFFF\\\">\\u597d\\u53cb\\u901a\\u8fc7\\u60a8\\u5206\\u4eab\\u7684\\u9875\\u9762\\u6ce8\\u518c\\u540e\\u53ef\\u83b7\\u5f9710\\u5143\\u4f18\\u60e0\\u5238\\uff0c\\u597d\\u53cb\\u5728\\u793a\\u4f8b\\u5b8c\\u6210\\u4e00\\u7b14\\u8ba2\\u5355\\u540e(\\u786e\\u8ba4\\u6536\\u8d2715\\u5929\\u5185\\u65e0\\u552e\\u540e)\\uff0c\\u60a8\\u5c06\\u83b7\\u8d6010\\u5143\\u65e0\\u95e8\\u69db\\u4f18\\u60e0\\u5238\\u3002<\\/font>\",\n" +
            "\t\t\t\t\t\"whr\": \"0.26\"\n" +
            "\t\t\t\t}\n" +
            "\t\t\t},\n" +
            "\t\t\t\"share_image\": \"http:\\/\\/static.example\\/bao\\/151209\\/e\\/9\\/56680add92be5954a08b4571_800x800.jpg?iopcmd=convert&Q=80&dst=jpg\"\n" +
            "\t\t}\n" +
            "\t}\n" +
            "}";
    /**
     * List reply text in which data.goods mixes a block entry carrying multi_block with a plain
     * goods entry, and has_more_page is a string. These are the keys fetchGoodsListPage reads.
     */
    private static String sampleGoodsListJson = "{\n" +
            "    \"code\": \"1000\",\n" +
            "    \"info\": \"success\",\n" +
            "    \"data\": {\n" +
            "        \"goods\": [\n" +
            "            {\n" +
            "                \"block_id\":\"11\",\n" +
            "                \"multi_block\": [\n" +
            "                    {\n" +
            "                        \"show_type\": \"1\",\n" +
            "                        \"width\": \"1\",\n" +
            "                        \"height\": \"1\",\n" +
            "                        \"block_type\": \"1\",\n" +
            "                        \"data\": [{\n" +
            "                            \"cell\": \"col\",\n" +
            "                            \"height\": \"0.128\",\n" +
            "                            \"width\": \"1\",\n" +
            "                            \"child\": [{\n" +
            "                                \"cell\": \"row\",\n" +
            "                                \"background\": \"\",\n" +
            "                                \"width\": \"1\",\n" +
            "                                \"height\": \"1\",\n" +
            "                                \"pic\": \"https://static.example/bao/170320/2/a/58cf4ad0ad0a495b8f8b45c9_750x110.png?iopcmd=convert&Q=88&dst=png\",\n" +
            "                                \"url\": \"qimi://shop?type=1&content=https://group.example/pintuan\",\n" +
            "                                \"bd_id\": \"1\",\n" +
            "                                \"activityname\": \"click_cube_block\",\n" +
            "                                \"server_jsonstr\": \"\"\n" +
            "                            }]\n" +
            "                        }]\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"show_type\": \"1\",\n" +
            "                        \"width\": \"1\",\n" +
            "                        \"height\": \"1\",\n" +
            "                        \"block_type\": \"1\",\n" +
            "                        \"data\": [{\n" +
            "                            \"cell\": \"col\",\n" +
            "                            \"height\": \"0.128\",\n" +
            "                            \"width\": \"1\",\n" +
            "                            \"child\": [{\n" +
            "                                \"cell\": \"row\",\n" +
            "                                \"background\": \"\",\n" +
            "                                \"width\": \"1\",\n" +
            "                                \"height\": \"1\",\n" +
            "                                \"pic\": \"https://static.example/bao/170320/9/b/58cf4722ad0a49318f8b45cd_375x48.png?iopcmd=convert&Q=88&dst=png\",\n" +
            "                                \"url\": \"qimi://shop?type=1&content=\",\n" +
            "                                \"bd_id\": \"1\",\n" +
            "                                \"activityname\": \"click_cube_block\",\n" +
            "                                \"server_jsonstr\": \"\"\n" +
            "                            }]\n" +
            "                        }]\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"goods_id\": \"34576007\",\n" +
            "                \"shop_id\": \"0\",\n" +
            "                \"title\": \"\u5973\u88c5_\u751c\u7f8e\u6587\u827a\u8857\u5934\",\n" +
            "                \"pic_url\": \"https://static.example/bao/160530/1/f/574bf4cf151ad1715a8b4644_800x800.jpg?iopcmd=thumbnail&type=8&width=350&height=350%7Ciopcmd=convert&Q=88&dst=webp\",\n" +
            "                \"start_time\": \"1489716000\",\n" +
            "                \"end_time\": \"1521252000\",\n" +
            "                \"status\": \"2\",\n" +
            "                \"status_txt\": \"\",\n" +
            "                \"goods_type\": \"4\",\n" +
            "                \"coupon_tips\": \"\",\n" +
            "                \"goods_jump_url\": \"qimi://shop?type=80&content={\\\"goods_id\\\":\\\"34576007\\\",\\\"pg_id\\\":\\\"2869030\\\"}\",\n" +
            "                \"block_type\": \"4\",\n" +
            "                \"oprice\": \"52\",\n" +
            "                \"cprice\": \"25.22\",\n" +
            "                \"is_jump\": \"1\",\n" +
            "                \"pic_whr\": \"1.00\",\n" +
            "                \"type_mark\": [],\n" +
            "                \"time_left\": \"1967\u4eba\u5df2\u56e2\",\n" +
            "                \"pg_id\": \"2869030\",\n" +
            "                \"pa_max\": \"2\u4eba\u56e2\"\n" +
            "            }\n" +
            "        ],\n" +
            "        \"has_more_page\": \"0\"\n" +
            "    }\n" +
            "}";
    /**
     * Reply text whose data.trumpet array holds title, nick_name and jump_url entries, where
     * jump_url may be an empty string.
     */
    private static String sampleTrumpetJson = "{\n" +
            "  \"code\":\"1000\",\n" +
            "  \"info\":\"\",\n" +
            "  \"data\":{\n" +
            "    \"trumpet\":[\n" +
            "        {\n" +
            "          \"title\":\"\u667a\u80fd4D\u5243\u987b\u5200\u5408\u79df\u5957\u88c5\",\n" +
            "          \"nick_name\":\"\u5c0f\u82cf\",\n" +
            "          \"jump_url\":\"qimi://shop?type=23&content=1259483_2745005_30247248\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"title\":\"\u69a8\u6c41\u673a\u69a8\u6c41\u673a\u69a8\u6c41\u673a\u69a8\u6c41\u673a\u69a8\u6c41\u673a\u69a8\u6c41\u673a\u69a8\u6c41\u673a\u69a8\u6c41\u673a\",\n" +
            "          \"nick_name\":\"\u5927\u82cf\",\n" +
            "          \"jump_url\":\"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"title\":\"\u5230\u5e95\u662f\u8c01\uff0c\u5230\u5e95\u662f\u8c01\uff0c\u5230\u5e95\u662f\u8c01\uff0c\u5230\u5e95\u662f\u8c01\uff0c\",\n" +
            "          \"nick_name\":\"\u5927\u82cf\",\n" +
            "          \"jump_url\":\"qimi://shop?type=23&content=1259483_2745005_30247248\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"title\":\"\u4e13\u4e1a\u7ffb\u8bd1\u8981\u6c42\u4eba\u5de5\",\n" +
            "          \"nick_name\":\"\u5c0f\u82cf\",\n" +
            "          \"jump_url\":\"qimi://shop?type=23&content=1259483_2745005_30247248\"\n" +
            "        }\n" +
            "      ]\n" +
            "  }\n" +
            "}";
    /**
     * Join reply text whose data carries item, flow_intro, goods, share_info, button and joins,
     * with joins being an array of avatar, add_time and username entries.
     */
    private static String sampleJoinJson = "{\n" +
            "\t\"code\": \"1000\",\n" +
            "\t\"info\": \"success\",\n" +
            "\t\"data\": {\n" +
            "\t\t\"item\": {\n" +
            "\t\t\t\"title\": \"\\u8fd8\\u5dee<font color=\\\"#ff464e\\\">1<\\/font>\\u4eba\\u6210\\u56e2\",\n" +
            "\t\t\t\"times\": \"79778000\",\n" +
            "\t\t\t\"share_status\": \"\",\n" +
            "\t\t\t\"desc\": \"\\u8fd8\\u5dee<font color=\\\"#ff464e\\\">1<\\/font>\\u4eba\\u6210\\u56e2\",\n" +
            "\t\t\t\"icon_status\": \"0\",\n" +
            "\t\t\t\"near\": \"1\",\n" +
            "\t\t\t\"proportion\": \"1\",\n" +
            "\t\t\t\"max\": \"2\",\n" +
            "\t\t\t\"list\": \"1\"\n" +
            "\t\t},\n" +
            "\t\t\"flow_intro\": {\n" +
            "\t\t\t\"title\": \"\\u62fc\\u56e2\\u6d41\\u7a0b\",\n" +
            "\t\t\t\"subtitle\": \"\\uff08\\u82e5\\u4eba\\u6570\\u4e0d\\u8db3\\u5c06\\u81ea\\u52a8\\u9000\\u6b3e\\uff09\",\n" +
            "\t\t\t\"jump_url\": \"qimi:\\/\\/shop?type=1&content=https:\\/\\/group.example\"\n" +
            "\t\t},\n" +
            "\t\t\"goods\": {\n" +
            "\t\t\t\"jump_url\": \"qimi:\\/\\/shop?type=80&content={goods_id:\\\"52717454\\\",pg_id:\\\"2469020\\\",item_id:\\\"1103486\\\"}\",\n" +
            "\t\t\t\"picurl\": \"\\/\\/static.example\\/bao\\/160110\\/0\\/c\\/5691e13992be59435e8b456d_800x800.jpg?iopcmd=thumbnail&type=8&width=350&height=350%7Ciopcmd=convert&Q=88&dst=jpg\",\n" +
            "\t\t\t\"title\": \"\\u62fc\\u56e2\\u6d77\\u6dd8002\",\n" +
            "\t\t\t\"cprice\": \"0.50\",\n" +
            "\t\t\t\"oprice\": \"100\",\n" +
            "\t\t\t\"discount\": \"99.50\",\n" +
            "\t\t\t\"join_time\": \"2017-03-18 18:53:58\",\n" +
            "\t\t\t\"join_title\": \"\\u5f00\\u56e2\\u65f6\\u95f4\",\n" +
            "\t\t\t\"pg_id\": \"1790483\",\n" +
            "\t\t\t\"goods_id\": \"1790483\"\n" +
            "\t\t},\n" +
            "\t\t\"share_info\": {\n" +
            "\t\t\t\"share_text\": \"\\u6211\\u53c2\\u52a0\\u4e86\\u793a\\u4f8b\\u62fc\\u56e2\\u62fc\\u56e2\\u6d77\\u6dd8002\\u62fc\\u5355\\uff0c\\u5feb\\u6765\\u548c\\u6211\\u62fc\\uff01\",\n" +
            "\t\t\t\"share_image\": \"https:\\/\\/group.example\\/pintuan\\/goodimg?b=%2Fbao%2F160110%2F0%2Fc%2F5691e13992be59435e8b456d_800x800.jpg\",\n" +
            "\t\t\t\"share_description\": \"\\u793a\\u4f8b\\u65d7\\u4e0b\\u4f18\\u8d28\\u62fc\\u56e2\\uff0c\\u8ba9\\u60a8\\u8f7b\\u677e\\u4e70\\u5230\\u7cbe\\u54c1\\u3001\\u4f4e\\u4ef7\\u3001\\u8d85\\u503c\\u7684\\u5546\\u54c1\\uff01\",\n" +
            "\t\t\t\"share_url\": \"https:\\/\\/group.example\\/pintuan\\/item\\/1103486\"\n" +
            "\t\t},\n" +
            "\t\t\"button\": {\n" +
            "\t\t\t\"home_status\": \"1\",\n" +
            "\t\t\t\"title\": \"\\u9080\\u8bf7\\u597d\\u53cb\\u53c2\\u56e2\",\n" +
            "\t\t\t\"status\": \"3\",\n" +
            "\t\t\t\"jump_url\": \"\"\n" +
            "\t\t},\n" +
            "\t\t\"joins\": [{\n" +
            "\t\t\t\"avatar\": \"\\/\\/wx.qlogo.cn\\/mmopen\\/0yOibuhvkGFicDes3jFM9LKibs5FE7rCyU1suia0zyD5M1KMXOibhyiagJPx50ODFiarFfdLDPI1t6ddtXDibVuaAiaKR58gwVmUQiaRoB\\/46\",\n" +
            "\t\t\t\"add_time\": \"2017-03-18 18:53\",\n" +
            "\t\t\t\"username\": \"\\u6700\\u7231\\u5403\\u9992****\"\n" +
            "\t\t}]\n" +
            "\t}\n" +
            "}";

    /**
     * 获取评价
     */
    public static MapBean fetchValuation(String goodsId) {
        // Only goods_id is sent, so the show_list, tag, page and bubble_index placeholders in the
        // shared valuation URL get no entry from this map. The parsed result, if any, comes back
        // under the valuationInfo key through requestValuation.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        return requestValuation(params);
    }

    /**
     * 请求评价列表
     */
    public static MapBean fetchValuationPage(String goodsId, int showCount, String tag, int page, int bubbleIndex) {
        // Numeric arguments are turned into strings because the params map holds only String
        // values. For example, showCount 10, page 2 and bubbleIndex 0 become "10", "2" and "0".
        // tag is put as given, so a null tag goes into the HashMap as a null value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        params.put("show_list", String.valueOf(showCount));
        params.put("tag", tag);
        params.put("page", String.valueOf(page));
        params.put("bubble_index", String.valueOf(bubbleIndex));
        return requestValuation(params);
    }

    /**
     * 这里请求评价列表数据
     * 其中 valuationInfo 为解析后的对象
     */
    private static MapBean requestValuation(Map<String, String> params) {
        // One template serves both callers. Each key placed in params (goods_id, show_list, tag,
        // page, bubble_index) matches a ${...} placeholder here, while the jp-prefixed
        // placeholders have no entry in the map.
        String url = ApiUrls.buildUrl("ptgoods/valuation?goods_id=${goods_id}&app_version=${jpAppVersion}&ab_show=${jpABSHOW}&show_list=${show_list}&tag=${tag}&page=${page}&bubble_index=${bubble_index}");
        // NetEngine returns a MapBean that this method only adds to and then returns. Callers must
        // test for the valuationInfo key rather than for a null result.
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {

            // The JSON is popped before the code check. If popJson yields null while the code is
            // "1000", the optJSONObject call below throws a NullPointerException. The catch
            // swallows it, and the bean comes back without valuationInfo.
            JSONObject json = mapBean.popJson();
            // Only the string "1000" counts as success here, as in every fetch method of this
            // class. Any other code returns the bean untouched, so the caller can inspect the code
            // itself.
            if ("1000".equals(mapBean.getCode())) {

                JSONObject data = json.optJSONObject("data");
                // optJSONObject returns null when data is missing or is not an object, so a
                // success reply without a data object also yields no valuationInfo entry.
                if (data != null) {
                    ValuationInfoBean valuationInfo = new ValuationInfoBean(data);
                    mapBean.put("valuationInfo", valuationInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Loads the product detail. pgId is sent as item_id and zg as info, and on success a
     * PinTuanGoodsBean built from data.info is stored under goods. If either data or info is
     * missing, goods is left out.
     */
    public static MapBean fetchGoodsDetail(String goodsId, String pgId, String zg) {
        String url = ApiUrls.buildUrl("ptgoods/detail?app_version=${jpAppVersion}&goods_id=${goods_id}&item_id=${item_id}&platform=${jpPlatform}&info=${info}&uid=${jpUid}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        params.put("item_id", pgId);
        params.put("info", zg);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONObject info = data.optJSONObject("info");
                    if (info != null) {
                        PinTuanGoodsBean goods = new PinTuanGoodsBean(info);
                        // zg_json sits beside info inside data, not inside info, so it is copied
                        // onto the bean separately. optString gives an empty string when the key
                        // is absent.
                        goods.setZg_json(data.optString("zg_json"));
                        mapBean.put("goods", goods);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * Loads one group's detail by item id and stores the whole data object, parsed as a
     * GroupDetailBean, under pintuan_info.
     */
    public static MapBean fetchItemDetail(String pgId, String pt, String zg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("item_id", pgId);
        // The uid is read from UserPrefs for the application object on each call rather than being
        // cached in this class.
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        // pt is added only when non-empty, so a null or "" pt leaves the ${pt} placeholder with no
        // entry. info is put even when zg is null.
        if (!TextUtils.isEmpty(pt)) {
            params.put("pt", pt);
        }
        params.put("info", zg);
        String url = ApiUrls.buildUrl("ptitem/detail?app_version=${jpAppVersion}&item_id=${item_id}&uid=${jpUid}&pt=${pt}&platform=${jpPlatform}&info=${info}");
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // The whole data object, not a nested child, is handed to GroupDetailBean, so
                    // a reply with data present always reaches the constructor.
                    mapBean.put("pintuan_info", new GroupDetailBean(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * The guess_like URL carries no placeholders, so item_id and goods_id reach the request only
     * through the params map handed to NetEngine.request.
     */
    public static MapBean fetchGuessLike(String itemId, String goodsId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("item_id", itemId);
        params.put("goods_id", goodsId);
        String url = ApiUrls.buildUrl("ptgoods/guess_like");
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {

            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // On success the data object becomes a PinTuanNearByBean stored under nearby.
                    // Without a data object, nearby is absent.
                    mapBean.put("nearby", new PinTuanNearByBean(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Fetches one page of a goods list from a URL built by the caller. Only page is added here, so
     * every other query value must already be in url.
     */
    public static MapBean fetchGoodsListPage(String url, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {

            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray goodsList = data.optJSONArray("goods");
                    if (goodsList != null) {
                        // GoodsApi.parseGoodsList receives this same mapBean and writes its
                        // results into it, so the parsed goods come back in the bean the caller
                        // already holds.
                        GoodsApi.parseGoodsList(goodsList, mapBean);
                    }
                    // optInt falls back to -1 when has_more_page is absent or not numeric, which
                    // lets callers tell a missing flag from an explicit 0. A string value such as
                    // "0" is coerced to 0 by org.json. The flag is stored even when the goods
                    // array is missing.
                    mapBean.put("more_page", data.optInt("has_more_page", -1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Fetches the buy-button state for a goods and item pair. zg travels as info, and on success
     * the data object becomes a PinTuanBuyBtnBean under buy_btn.
     */
    public static MapBean fetchBuyButton(String goodsId, String itemId, String zg) {

        // Only goods_id, item_id and info are filled from params below. The platform, goods_utype,
        // utm, uid and app_version placeholders use jp-prefixed names with no entry in this map.
        String url = ApiUrls.buildUrl("ptgoods/buybtn?goods_id=${goods_id}&item_id=${item_id}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&utm=${jpUtm}&uid=${jpUid}&app_version=${jpAppVersion}&info=${info}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        params.put("item_id", itemId);
        params.put("info", zg);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {

            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    PinTuanBuyBtnBean buyBtn = new PinTuanBuyBtnBean(data);
                    mapBean.put("buy_btn", buyBtn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Uses the same paging shape as fetchGoodsListPage: the caller supplies the full URL and only
     * page is added.
     */
    public static MapBean fetchMasterOrder(String url, int page) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {

            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // The data object is parsed as a whole into a TuanListBean, which is then
                    // stored under master_order.
                    TuanListBean masterOrder = new TuanListBean(data);

                    mapBean.put("master_order", masterOrder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Unlike the GET methods, this one sends its fields through NetEngine.post2 to a fixed URL
     * with no placeholders, so every value the server receives is in params.
     */
    public static MapBean fetchCoudanLead(String goodsInfo) {
        String url = ApiUrls.buildUrl("cart/coudanlead");
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_info", goodsInfo);
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        // app_version is filled from MiscUtils.getChannel() and request_time from
        // TimeUtil.getCurrentTimeString(), both evaluated each time the method runs.
        params.put("app_version", MiscUtils.getChannel());
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean mapBean = NetEngine.post2(url, params);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // On success the data object becomes a CoudanLeadBean under coudan. A missing
                    // data object leaves coudan absent.
                    mapBean.put("coudan", new CoudanLeadBean(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Fetches the list of groups for an item. The result is a List<PtListBean> under ptList plus a
     * title string under title.
     */
    public static MapBean fetchPtList(String itemId, String goodsId) {
        MapBean mapBean;
        String url = ApiUrls.buildUrl("ptitem/pt_list?item_id=${item_id}&goods_id=${goods_id}&app_version=${jpAppVersion}&platform=${jpPlatform}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("item_id", itemId);
        params.put("goods_id", goodsId);
        mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // The list is created and stored even when data has no list array or an empty
                    // one. On success with data present, ptList is therefore stored, possibly
                    // empty, unless a PtListBean constructor throws.
                    List<PtListBean> ptList = new ArrayList<>();
                    JSONArray list = data.optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            // Entries keep server order: for a list of three objects, indexes 0, 1
                            // and 2 yield three beans in that order. optJSONObject returns null
                            // for an element that is not an object, and that null is passed
                            // straight to the PtListBean constructor.
                            ptList.add(new PtListBean(list.optJSONObject(i)));
                        }
                    }
                    mapBean.put("ptList", ptList);
                    // optString yields an empty string when title is missing, so callers get ""
                    // rather than null.
                    mapBean.put("title", data.optString("title"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Posts the cgids string with the device type as platform to a fixed URL that has no
     * placeholders.
     */
    public static MapBean fetchSimilarGoods(String cgids) {
        String url = ApiUrls.buildUrl("Goodsintro/similargoods/item");
        Map<String, String> params = new HashMap<String, String>();
        params.put("cgids", cgids);
        params.put("platform", MiscUtils.getDeviceType());
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);
        try {

            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // title is stored before the goods are parsed, so it stays in the bean even if
                    // parseGoodsList throws partway through.
                    mapBean.put("title", data.optString("title"));
                    JSONArray goodsList = data.optJSONArray("goods");
                    if (goodsList != null) {
                        GoodsApi.parseGoodsList(goodsList, mapBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Requests an access token by POST with an empty params map. On success the token is stored
     * under accessToken as a string, which is empty if data lacks the key.
     */
    public static MapBean fetchAccessToken() {
        MapBean mapBean;
        String url = ApiUrls.buildUrl("ptgoods/gettoken");
        Map<String, String> params = new HashMap<String, String>();

        mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    mapBean.put("accessToken", data.optString("accessToken"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
