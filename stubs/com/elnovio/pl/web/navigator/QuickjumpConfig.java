// Stand-in for the platform's quickjump configuration.
package com.elnovio.pl.web.navigator;

public interface QuickjumpConfig {
}
