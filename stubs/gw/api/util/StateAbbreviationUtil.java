// Stand-in for the platform's mapping from state abbreviations to states: the state of the same code.
package gw.api.util;

import gw.pl.geodata.zone.typekey.State;
import gw.pl.geodata.zone.typekey.StateAbbreviation;

public class StateAbbreviationUtil {
  public static State getState(StateAbbreviation abbreviation) {
    return abbreviation == null ? null : State.getTypeKey(abbreviation.getCode());
  }
}
