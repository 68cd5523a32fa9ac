package com.neusoft.niox.presentation.main.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds the composable lambdas of PatientInfo that capture nothing, so they are created only once.
 */
object `ComposableSingletons$PatientInfoKt` {
  @Suppress("UNCHECKED_CAST")
  internal var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
    1124619325,
    false
  ) { `$composer`: Composer, `$changed`: Int ->
    if ((`$changed` and 0b1011) != 0b0010) {
      // Runs the body unless $changed masked with 0b1011 is exactly 0b0010. That pattern means
      // recomposition is not forced and nothing changed, so the body can be skipped.
      PatientInfoLambda1(`$composer`, `$changed`)
    } else {
      // Skipping keeps what this group emitted last time instead of running the body again.
      `$composer`.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * Same skip check as lambda_1, with the TopAppBar's RowScope passed on to the body.
   */
  @Suppress("UNCHECKED_CAST")
  internal var lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    -1483536421,
    false
  ) { `$this$TopAppBar`: RowScope, `$composer`: Composer, `$changed`: Int ->
    if ((`$changed` and 0b1011) != 0b0010) {
      PatientInfoLambda2(`$this$TopAppBar`, `$composer`, `$changed`)
    } else {
      `$composer`.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  @Suppress("UNCHECKED_CAST")
  internal var lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    1549760962,
    false
  ) { `$this$TopAppBar`: RowScope, `$composer`: Composer, `$changed`: Int ->
    if ((`$changed` and 0b1011) != 0b0010) {
      PatientInfoLambda3(`$this$TopAppBar`, `$composer`, `$changed`)
    } else {
      `$composer`.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>
}
