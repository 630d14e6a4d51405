/*
 * Returns a random code from 0x10000 through Int.MAX_VALUE; lower values never occur.
 */
package app.codes

import kotlin.random.Random

object RandomCodeSupplier : () -> Int {
    private const val RC_REQUEST = 0x10000 // Lowest generated code (2^16)

    override operator fun invoke(): Int {
        return Random.nextInt(0x7FFF0000) + RC_REQUEST
    }
}
