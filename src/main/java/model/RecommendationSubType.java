package model;

/**
 * The kind of a recommendation group as the server names it; groups of any other kind are
 * cross-sells.
 */
public enum RecommendationSubType {
    UP_SELL
}
