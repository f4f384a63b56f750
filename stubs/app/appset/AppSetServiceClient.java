// Stand-in for the app-set library's service client (a GMS client; renamed, no such class in the served libraries).
package app.appset;

public interface AppSetServiceClient {
}
