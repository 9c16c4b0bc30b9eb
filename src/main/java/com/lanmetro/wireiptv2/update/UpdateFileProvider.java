/*
 * Subclasses FileProvider and adds no members, so it behaves exactly as a plain FileProvider.
 */
package com.lanmetro.wireiptv2.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
