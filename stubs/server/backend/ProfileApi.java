package backend;

final class ProfileApi {
    static void install(BackendServer s) {
    }
}
