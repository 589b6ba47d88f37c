package stubserver;

/** Endpoints of part points (see ../shared/PARTS.md). */
public class PointsApi implements ApiServer.Api {

    @Override
    public void register(ApiServer server) {
    }
}
