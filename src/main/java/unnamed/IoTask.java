/*
 * Declares one I/O action whose execute method may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface IoTask {
   void execute() throws IOException;
}
