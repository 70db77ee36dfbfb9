// Library stand-in: runs code whose failure does not matter.
package net.drasavel.core.util;

public final class Try {
    public interface Code {
        void run() throws Exception;
    }

    private Try() {
    }

    public static void ignore(Code code) {
        try {
            code.run();
        } catch (Exception ignored) {
            // the failure does not matter to the caller
        }
    }
}
