package backend;

final class FilesApi {
    static void install(BackendServer s) {
    }
}
