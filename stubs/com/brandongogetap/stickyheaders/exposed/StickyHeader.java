// Stand-in for the sticky-headers library's marker of a header row.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
