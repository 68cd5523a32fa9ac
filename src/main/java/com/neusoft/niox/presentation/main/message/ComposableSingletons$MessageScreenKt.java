package com.neusoft.niox.presentation.main.message;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import com.neusoft.niox.model.resp.MessageGroup;
import com.neusoft.niox.ui.widget.NioxAppBarDefaults;
import com.neusoft.niox.ui.widget.NioxAppBarKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Holds the message screen's composable lambdas as single instances, built once in the static
 * block and shared by every caller.
 */
public final class ComposableSingletons$MessageScreenKt {
    public static final ComposableSingletons$MessageScreenKt INSTANCE = new ComposableSingletons$MessageScreenKt();
    public static Function2<Composer, Integer, Unit> lambda_1;
    public static Function2<Composer, Integer, Unit> lambda_2;
    public static Function3<RowScope, Composer, Integer, Unit> lambda_3;
    public static Function2<Composer, Integer, Unit> lambda_4;

    public final Function2<Composer, Integer, Unit> getLambda_1$app_wszrmRelease() {
        return lambda_1;
    }

    public final Function2<Composer, Integer, Unit> getLambda_2$app_wszrmRelease() {
        return lambda_2;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_3$app_wszrmRelease() {
        return lambda_3;
    }

    public final Function2<Composer, Integer, Unit> getLambda_4$app_wszrmRelease() {
        return lambda_4;
    }

    static {
        // The same fixed key is passed to traceEventStart, so trace events match this lambda's
        // group.
        lambda_1 = (Function2) ComposableLambdaKt.composableLambdaInstance(-799585860, false, new Function2<Composer, Integer, Unit>() {
            @Override
            public Unit invoke(Composer composer, Integer changed) {
                int changedBits = changed.intValue();
                // Skips only when the changed flags equal 2 under mask 0xb and the composer allows
                // it; e.g. changed=2 gives 2 & 0xb = 2, so the previous output is kept.
                if ((changedBits & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // traceEventEnd runs under the same check, so start and end events stay
                    // paired.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-799585860, changedBits, -1, "com.neusoft.niox.presentation.main.message.ComposableSingletons$MessageScreenKt.lambda-1.<anonymous> (MessageScreen.kt:76)");
                    }
                    NioxAppBarDefaults.INSTANCE.EmptyBackArrow(composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        });
        lambda_2 = (Function2) ComposableLambdaKt.composableLambdaInstance(704933623, false, new Function2<Composer, Integer, Unit>() {
            @Override
            public Unit invoke(Composer composer, Integer changed) {
                int changedBits = changed.intValue();
                if ((changedBits & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(704933623, changedBits, -1, "com.neusoft.niox.presentation.main.message.ComposableSingletons$MessageScreenKt.lambda-2.<anonymous> (MessageScreen.kt:76)");
                    }
                    // Reads lambda_1 through its getter when this runs, so lambda_1 must be
                    // assigned first; the static block sets it before this lambda.
                    NioxAppBarKt.NioxAppBar("消息中心", null, INSTANCE.getLambda_1$app_wszrmRelease(), null, composer, 390, 10);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        });
        lambda_3 = (Function3) ComposableLambdaKt.composableLambdaInstance(-232591182, false, new Function3<RowScope, Composer, Integer, Unit>() {
            @Override
            public Unit invoke(RowScope rowScope, Composer composer, Integer changed) {
                int changedBits = changed.intValue();
                // This lambda also takes a RowScope, so the mask is 0x51 against 16; e.g.
                // changed=16 gives 16 & 0x51 = 16, which allows skipping.
                if ((changedBits & 0x51) == 16 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-232591182, changedBits, -1, "com.neusoft.niox.presentation.main.message.ComposableSingletons$MessageScreenKt.lambda-3.<anonymous> (MessageScreen.kt:141)");
                    }
                    TextKt.Text__4IGK_g("去登录", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        });
        // Preview callbacks that do nothing
        final Function0<Unit> emptyAction1 = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return Unit.INSTANCE;
            }
        };
        final Function0<Unit> emptyAction2 = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return Unit.INSTANCE;
            }
        };
        // The no-op callbacks are built once outside this lambda, so every run passes the same
        // instances.
        lambda_4 = (Function2) ComposableLambdaKt.composableLambdaInstance(39094009, false, new Function2<Composer, Integer, Unit>() {
            @Override
            public Unit invoke(Composer composer, Integer changed) {
                int changedBits = changed.intValue();
                if ((changedBits & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(39094009, changedBits, -1, "com.neusoft.niox.presentation.main.message.ComposableSingletons$MessageScreenKt.lambda-4.<anonymous> (MessageScreen.kt:170)");
                    }
                    // Renders one item from fixed sample data with callbacks that do nothing, so
                    // no network or navigation is needed.
                    MessageScreenKt.MessageGroupItem(new MessageGroup(null, "哈哈哈", "2024-01-03 11:00", null, "小的哈哈哈", Integer.valueOf(10), 9, null),
                            emptyAction1, emptyAction2, composer, 432);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }
}
