// Stand-in for the FastImageProcessing GL pipeline's NormalFilter (project.android.imageprocessing,
// not served by any registry): passes the picture through unchanged.
package project.android.imageprocessing.filter.colour;

import project.android.imageprocessing.filter.BasicFilter;

public class NormalFilter extends BasicFilter {
}
