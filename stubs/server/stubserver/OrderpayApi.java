package stubserver;

/** Endpoints of part orderpay (see ../shared/PARTS.md). */
public class OrderpayApi implements ApiServer.Api {

    @Override
    public void register(ApiServer server) {
    }
}
