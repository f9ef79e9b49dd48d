// Stand-in for the platform's geocoding plugin interface.
package gw.plugin.geocode;

public interface GeocodePlugin {
}
