package stubserver;

import org.json.JSONObject;

import static stubserver.GoodslistApi.str;

import java.util.Map;

/**
 * Endpoints of part cart (see ../shared/PARTS.md). For now only adding to the cart, written by
 * part goodsdetail for the SKU choice; the cart part extends it. The cart lives in the table
 * "cart_items": uid, goods_id, sku_id, num.
 */
public class CartApi implements ApiServer.Api {

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.on("/cart/add", this::add);
    }

    /**
     * Adds num of a SKU to the user's cart. Refused: no user (2002, the app asks for a login), an
     * unknown goods or SKU, a count below 1, or more than the SKU's stock together with what the
     * cart holds already. The answer holds the number of pieces in the cart.
     */
    private Object add(ApiServer.Request r) throws Exception {
        Store store = server.store;
        String uid = r.get("jpUid");
        Map<String, Object> user = store.find("users", "uid", uid);
        String sign = r.get("jpSign");
        if (uid.isEmpty() || user == null || (!sign.isEmpty() && !sign.equals(str(user.get("sign"))))) {
            throw new ApiServer.ApiError("2002", "请先登录");
        }
        String goodsId = r.get("goods_id");
        String skuId = r.get("sku_id");
        int num = r.getInt("num", 0);
        if (store.find("goods", "goods_id", goodsId) == null) {
            throw new ApiServer.ApiError("2001", "商品不存在");
        }
        Map<String, Object> sku = null;
        for (Map<String, Object> s : store.table("goods_skus")) {
            if (goodsId.equals(str(s.get("goods_id"))) && skuId.equals(str(s.get("sku_id")))) {
                sku = s;
            }
        }
        if (sku == null) {
            throw new ApiServer.ApiError("2001", "请选择商品规格");
        }
        if (num < 1) {
            throw new ApiServer.ApiError("2001", "购买数量不正确");
        }
        Map<String, Object> item = null;
        for (Map<String, Object> c : store.table("cart_items")) {
            if (uid.equals(str(c.get("uid"))) && skuId.equals(str(c.get("sku_id"))) && goodsId.equals(str(c.get("goods_id")))) {
                item = c;
            }
        }
        int inCart = item == null ? 0 : Integer.parseInt(str(item.get("num")));
        int stock = Integer.parseInt(str(sku.get("stock")));
        if (inCart + num > stock) {
            throw new ApiServer.ApiError("2001", stock == 0 ? "商品已抢光" : "库存不足，最多还能加" + Math.max(0, stock - inCart) + "件");
        }
        if (item == null) {
            item = GoodslistApi.row("uid", uid, "goods_id", goodsId, "sku_id", skuId, "num", num);
            store.table("cart_items").add(item);
        } else {
            item.put("num", inCart + num);
        }
        int count = 0;
        for (Map<String, Object> c : store.table("cart_items")) {
            if (uid.equals(str(c.get("uid")))) {
                count += Integer.parseInt(str(c.get("num")));
            }
        }
        return new JSONObject().put("cart_sku", count).put("server_current_time", System.currentTimeMillis() / 1000)
                .put("cart_time_out", 0);
    }
}
