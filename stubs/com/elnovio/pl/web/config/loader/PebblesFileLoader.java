// Stand-in for the platform's base of loaders of page configuration files.
package com.elnovio.pl.web.config.loader;

public abstract class PebblesFileLoader {
}
