// Stand-in for the platform's marker of a dependency that caches database data.
package com.elnovio.pl.system.dependency;

public interface ImInUrData {
}
