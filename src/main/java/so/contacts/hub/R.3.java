package so.contacts.hub;

public final class R {
}
