/*
 * Defines the contract for assigning a category to a package and user: a subclass implements the
 * suspending categorize and returns a CategoryResult. Category holds the integer codes a result
 * stores. CategoryResult carries them with value equality and a readable toString.
 */
package app.categorize

import java.util.Objects

/**
 * Base for app categorizers. categorize is a suspend function: the result is either returned
 * directly or delivered when the lookup resumes.
 */
abstract class AppCategorizer {

    abstract suspend fun categorize(packageName: String, userId: Int): CategoryResult

    /** Category codes: 0 other, 1 game, 2 entertainment, 3 video chat, 4 query store. */
    object Category {
        const val CAT_APP = 0
        const val CAT_GAME = 1
        const val CAT_VIDEO = 2
        const val CAT_COMMUNICATION = 3
        const val CAT_MISSING = 4
    }

    /**
     * Result of categorizing one package for one user. Only category and iconSrc can change after
     * construction.
     */
    class CategoryResult(val packageName: String, val userId: Int, var category: Int, var iconSrc: String) {

        /**
         * All four fields take part, including the mutable category and iconSrc. Changing either
         * one changes equality, so don't mutate a result held in a hash set or used as a map key.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is CategoryResult) {
                return false
            }
            if (!Objects.equals(packageName, other.packageName)) {
                return false
            }
            // Ints are compared directly, so the same package under another user is a different
            // result.
            if (userId != other.userId) {
                return false
            }
            if (category != other.category) {
                return false
            }
            if (!Objects.equals(iconSrc, other.iconSrc)) {
                return false
            }
            return true
        }

        /**
         * Combines the fields with multiplier 31, in the same order as equals.
         */
        override fun hashCode(): Int {
            // Worked example: userId 0 and category 1 contribute Integer.hashCode values 0 and 1,
            // giving ((h(packageName) * 31 + 0) * 31 + 1) * 31 + h(iconSrc). Int overflow wraps
            // silently.
            return ((packageName.hashCode() * 31 + Integer.hashCode(userId)) * 31 + Integer.hashCode(category)) * 31 +
                iconSrc.hashCode()
        }

        /**
         * Codes 1 to 4 get their names. Any other value, including 0, prints as CATEGORY_OTHER.
         */
        override fun toString(): String {
            val categoryName: String
            // Matches exact codes only; CAT_APP, code 0, has no branch of its own and falls to
            // else.
            when (category) {
                1 -> categoryName = "CATEGORY_GAME"
                2 -> categoryName = "CATEGORY_ENTERTAINMENT"
                3 -> categoryName = "CATEGORY_VIDEO_CHAT"
                4 -> categoryName = "CATEGORY_QUERY_STORE"
                else -> categoryName = "CATEGORY_OTHER"
            }
            // No space follows "iconSrc:", unlike the other labels.
            return "packageName: " + packageName + " userId: " + userId + " category: " + categoryName + " iconSrc:" +
                iconSrc
        }
    }
}
