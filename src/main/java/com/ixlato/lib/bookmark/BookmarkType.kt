/*
 * String constants for the bookmark types content, nutrition and glossary.
 */
package com.ixlato.lib.bookmark

object BookmarkType {
    const val CONTENT = "content"
    const val NUTRITION = "nutrition"
    const val GLOSSARY = "glossary"
}
