/*
 * Part of the stand-in for the app's back-end server (see StandInServer): the list of every area's paths.
 */
package standin.server;

final class Routes {

    private Routes() {
    }

    /** Each area's routes class registers its paths here, one line each. */
    static void registerAll(StandInServer server) {
        WalletRoutes.register(server);
        AnalyticsRoutes.register(server);
        AccountRoutes.register(server);
        HomeRoutes.register(server);
        MineRoutes.register(server);
        HouseRoutes.register(server);
        InputHouseRoutes.register(server);
        WebRoutes.register(server);
    }
}
