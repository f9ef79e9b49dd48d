// Stand-in for the platform's marker of a plugin interface.
package com.elnovio.pl.system.integration.plugins.internal;

public interface InternalPlugin {
}
