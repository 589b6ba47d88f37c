package stubserver;

/** Endpoints of part goodsdetail (see ../shared/PARTS.md). */
public class GoodsdetailApi implements ApiServer.Api {

    @Override
    public void register(ApiServer server) {
    }
}
