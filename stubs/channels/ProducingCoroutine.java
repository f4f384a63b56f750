// Stand-in for the coroutines library's producer coroutine and its channel (renamed; no such class in the served libraries).
package channels;

public class ProducingCoroutine implements ProducingScope {
    public final Channel channel = new Channel();

    public static final class Channel {
        /** Nothing can be sent through this stand-in, so it always counts as closed. */
        public boolean closedForSend() {
            return true;
        }
    }
}
