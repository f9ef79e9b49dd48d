// Stand-in for the platform's marker of a dependency that holds configuration.
package com.elnovio.pl.system.dependency;

public interface ImInUrConfig {
}
