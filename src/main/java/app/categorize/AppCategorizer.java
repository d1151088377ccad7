package app.categorize;

import java.util.Objects;

import kotlin.coroutines.Continuation;

/**
 * Base for app categorizers. categorize follows the Kotlin suspend calling form: the result is
 * either returned directly or delivered through the continuation.
 */
public abstract class AppCategorizer {
    public static final Companion Companion = new Companion();

    public abstract Object categorize(String packageName, int userId, Continuation<? super CategoryResult> continuation);

    /**
     * Result of categorizing one package for one user. Only category and iconSrc can change after
     * construction.
     */
    public static final class CategoryResult {
        private final String packageName;
        private final int userId;
        private int category;
        private String iconSrc;

        public CategoryResult(String packageName, int userId, int category, String iconSrc) {
            this.packageName = packageName;
            this.userId = userId;
            this.category = category;
            this.iconSrc = iconSrc;
        }

        public final int getCategory() {
            return category;
        }

        public final String getIconSrc() {
            return iconSrc;
        }

        public final String getPackageName() {
            return packageName;
        }

        public final int getUserId() {
            return userId;
        }

        public final void setCategory(int category) {
            this.category = category;
        }

        public final void setIconSrc(String iconSrc) {
            this.iconSrc = iconSrc;
        }

        /**
         * All four fields take part, including the mutable category and iconSrc. Changing either
         * one changes equality, so don't mutate a result held in a hash set or used as a map key.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CategoryResult)) {
                return false;
            }
            CategoryResult other = (CategoryResult) o;
            if (!Objects.equals(packageName, other.packageName)) {
                return false;
            }
            if (userId != other.userId) {
                return false;
            }
            if (category != other.category) {
                return false;
            }
            if (!Objects.equals(iconSrc, other.iconSrc)) {
                return false;
            }
            return true;
        }

        /**
         * Combines the fields with multiplier 31, in the same order as equals.
         */
        @Override
        public int hashCode() {
            return ((packageName.hashCode() * 31 + Integer.hashCode(userId)) * 31 + Integer.hashCode(category)) * 31
                    + iconSrc.hashCode();
        }

        /**
         * Codes 1 to 4 get their names. Any other value, including 0, prints as CATEGORY_OTHER.
         */
        @Override
        public String toString() {
            int category = this.category;
            String categoryName;
            switch (category) {
                case 1:
                    categoryName = "CATEGORY_GAME";
                    break;
                case 2:
                    categoryName = "CATEGORY_ENTERTAINMENT";
                    break;
                case 3:
                    categoryName = "CATEGORY_VIDEO_CHAT";
                    break;
                case 4:
                    categoryName = "CATEGORY_QUERY_STORE";
                    break;
                default:
                    categoryName = "CATEGORY_OTHER";
                    break;
            }
            return "packageName: " + packageName + " userId: " + userId + " category: " + categoryName + " iconSrc:"
                    + iconSrc;
        }
    }

    public static final class Companion {
        private Companion() {}
    }
}
