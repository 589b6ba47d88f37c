package stubserver;

/** Endpoints of part orders (see ../shared/PARTS.md). */
public class OrdersApi implements ApiServer.Api {

    @Override
    public void register(ApiServer server) {
    }
}
