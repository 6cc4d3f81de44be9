package backend;

final class FindApi {
    static void install(BackendServer s) {
    }
}
