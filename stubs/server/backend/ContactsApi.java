package backend;

final class ContactsApi {
    static void install(BackendServer s) {
    }
}
