// Stand-in for the app-set library's parcel constants (renamed; no such class in the served libraries).
package app.appset;

public final class AppSetParcels {
    public static int marker;
}
