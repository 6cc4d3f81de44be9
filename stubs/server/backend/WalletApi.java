package backend;

final class WalletApi {
    static void install(BackendServer s) {
    }
}
