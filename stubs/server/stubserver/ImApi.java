package stubserver;

/** Endpoints of part im (see ../shared/PARTS.md). */
public class ImApi implements ApiServer.Api {

    @Override
    public void register(ApiServer server) {
    }
}
