package com.dalleto.rem;

public final class R {
}
