// Stand-in for the platform's published logger categories.
package gw.api.system;

public class PLLoggerCategory extends com.elnovio.pl.system.logging.PLLoggerCategory {
}
