package az.elmar.utils;

import java.util.Random;

/**
 * Picks index i with probability weights[i] / sum(weights), so the odds stay fixed by the table.
 */
public class FixedControllableRandom {

    private final int[] weights;
    private final int sum;
    private final Random random = new Random();

    public FixedControllableRandom(int[] weights) {
        this.weights = weights;
        int s = 0;
        for (int w : weights) {
            s += w;
        }
        this.sum = s;
    }

    public int getRandomValue() {
        int r = random.nextInt(sum);
        for (int i = 0; i < weights.length; i++) {
            r -= weights[i];
            if (r < 0) {
                return i;
            }
        }
        return weights.length - 1;
    }
}
