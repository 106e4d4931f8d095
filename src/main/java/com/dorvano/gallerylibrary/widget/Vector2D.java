/*
 * Mutable 2D float vector used for touch geometry: lengths, distances, normalising and the signed
 * angle between two vectors. Static helpers return new vectors, while add and set change this
 * vector in place and return it for chaining.
 */
package com.dorvano.gallerylibrary.widget;

/**
 * Simple utility class for rotation, scale and translation with touch.
 */
public class Vector2D {
    private float x, y;

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D(Vector2D vector) {
        this.x = vector.x;
        this.y = vector.y;
    }

    /**
     * Euclidean length, e.g. (3, 4) gives 5.
     */
    public float getLength() {
        return (float) Math.sqrt(this.x * this.x + this.y * this.y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public static float getDistance(Vector2D vectorA, Vector2D vectorB) {
        return Vector2D.subtract(vectorA, vectorB).getLength();
    }

    public static Vector2D getNormalized(Vector2D vector) {
        float length = vector.getLength();
        // A zero vector has no direction, so (0, 0) is returned instead of dividing by zero.
        if (length == 0.0f)
            return new Vector2D();
        return new Vector2D(vector.x / length, vector.y / length);
    }

    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        Vector2D a_normalized = Vector2D.getNormalized(a);
        Vector2D b_normalized = Vector2D.getNormalized(b);
        // Result is b's polar angle minus a's, in radians, not wrapped into a single turn; a = (1,
        // 0), b = (0, 1) gives π/2 - 0 = π/2.
        return (float) (Math.atan2(b_normalized.y, b_normalized.x) - Math.atan2(a_normalized.y, a_normalized.x));
    }

    public static Vector2D subtract(Vector2D a, Vector2D b) {
        return new Vector2D(a.x - b.x, a.y - b.y);
    }

    public Vector2D add(Vector2D vector) {
        this.x += vector.getX();
        this.y += vector.getY();
        return this;
    }

    public Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2D set(Vector2D vector) {
        this.x = vector.getX();
        this.y = vector.getY();
        return this;
    }

    public String toString() {
        return String.format("(%.4f, %.4f)", this.x, this.y);
    }
}
