package com.installshield.jposbeans.wizard.action.helper;

/**
 * A kernel Makefile found in a source tree. ChooseKernelSourceTreeWizardPanel keeps a field of
 * this type; the kernel information itself lives in KernelInformationRepositoryWizardAction.
 */
public class MakefileRecord
{
}
