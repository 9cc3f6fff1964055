/*
 * An empty class that declares no fields or methods.
 */
package com.elmelia.reader;

class EmptyStub {
}
