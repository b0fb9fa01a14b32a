package com.quasarix.commonutility;

public final class R {
}
