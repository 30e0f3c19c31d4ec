/*
 * Lets property animations move between two android.graphics.Matrix values by blending each of the
 * nine entries in a straight line. evaluate casts its arguments to Matrix and passes them to
 * interpolate, which returns a new Matrix each time.
 */
package app.core;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator
{
	public Matrix interpolate(float fraction, Matrix startMatrix, Matrix endMatrix)
	{
		float[] startValues = new float[9];
		float[] endValues = new float[9];
		float[] newValues = new float[9];

		startMatrix.getValues(startValues);
		endMatrix.getValues(endValues);

		for (int i = 0; i < 9; i++)
		{
			// A fraction of 0 gives the start values and 1 gives the end values. For example, at
			// 0.25 an entry that goes from 0 to 8 becomes 2.
			newValues[i] = (startValues[i] * (1 - fraction)) + (endValues[i] * fraction);
		}

		Matrix newMatrix = new Matrix();
		newMatrix.setValues(newValues);
		return newMatrix;
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue)
	{
		Matrix startMatrix = (Matrix) startValue;
		Matrix endMatrix = (Matrix) endValue;

		return interpolate(fraction, startMatrix, endMatrix);
	}
}
