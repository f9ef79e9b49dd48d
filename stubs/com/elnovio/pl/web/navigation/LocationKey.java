// Stand-in for the platform's key of a page location.
package com.elnovio.pl.web.navigation;

public class LocationKey {
}
