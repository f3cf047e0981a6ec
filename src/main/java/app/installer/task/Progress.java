package app.installer.task;

public class Progress
{
    public float fraction = 0.f;
    public float elapsed = -1.f;
    public int count = 0;
    public int total = 0;

    public Progress(float frac, float elapsed, int count, int total)
    {
        this.fraction = frac;
        this.elapsed = elapsed;
        this.count = count;
        this.total = total;
    }

    /**
     * A nonzero total starts count at 1, so it reads as the first item in progress; zero gives 0
     * of 0.
     */
    public static Progress ofTotal(int total)
    {
        if (total != 0)
            return new Progress(0.f, -1.f, 1, total);

        return new Progress(0.f, -1, 0, 0);
    }
}
