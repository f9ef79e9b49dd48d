// Stand-in for the platform's geographic point (an address's location).
package gw.api.database.spatial;

public final class SpatialPoint {
  private final double _latitude;
  private final double _longitude;

  public SpatialPoint(double latitude, double longitude) {
    _latitude = latitude;
    _longitude = longitude;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SpatialPoint && ((SpatialPoint) o)._latitude == _latitude && ((SpatialPoint) o)._longitude == _longitude;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(_latitude) * 31 + Double.hashCode(_longitude);
  }
}
