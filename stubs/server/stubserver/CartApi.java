package stubserver;

/** Endpoints of part cart (see ../shared/PARTS.md). */
public class CartApi implements ApiServer.Api {

    @Override
    public void register(ApiServer server) {
    }
}
